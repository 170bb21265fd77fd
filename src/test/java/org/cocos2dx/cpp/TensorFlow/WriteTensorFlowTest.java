/*
 * Drives WriteTensorFlow against the Interpreter in stubs/org/tensorflow/lite, which runs a model
 * as one dense layer over the input floats. Each test writes a model file in that Interpreter's
 * format to a temporary folder, passes it to setupData with numeric labels, loads it through
 * initialize() or initializeInterpreter(), then classifies drawn bitmaps. Results are compared as
 * "label,score;" strings. Native graphics mode gives the bitmaps real pixels to scale and read.
 */
package org.cocos2dx.cpp.TensorFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.cpp.EnumaActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Models are 4x4 grey inputs; a weight row gives each output as its dot product with the pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteTensorFlowTest {

    /**
     * Models take SIDE × SIDE inputs, and the bitmaps are twice as wide and high.
     */
    private static final int SIDE = 4;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EnumaActivity activity;
    /**
     * Each test calls setupData before classifying, so none depends on a model that another test
     * loaded.
     */
    private final WriteTensorFlow tensorFlow = WriteTensorFlow.getInstance();

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(EnumaActivity.class).setup().get();
    }

    @Test
    public void initializeLoadsAModelFileOrCompletesWithItsException() throws Exception {
        // No file exists at this path, so the Task from initialize() must complete with an
        // IllegalArgumentException.
        tensorFlow.setupData(folder.getRoot() + "/missing.model", labels(10), null, false, 0);
        Task<Void> failed = complete(tensorFlow.initialize());
        assertTrue(failed.getException() instanceof IllegalArgumentException);
        // With no model loaded, the sync call throws IllegalStateException and the async Task
        // completes with that exception.
        assertThrows(IllegalStateException.class, () -> tensorFlow.classify(bitmap(Color.WHITE, Color.WHITE), activity));
        assertTrue(complete(tensorFlow.classifyAsync(bitmap(Color.WHITE, Color.WHITE), activity)).getException() instanceof IllegalStateException);

        // With all-zero weights every score is 0.00, and label 0 must still come first; only that
        // first entry is compared.
        tensorFlow.setupData(model(SIDE, SIDE, new float[10][SIDE * SIDE]), labels(10), null, false, 0);
        assertNull(complete(tensorFlow.initialize()).getResult());
        assertEquals("0,0.00;", tensorFlow.classify(bitmap(Color.WHITE, Color.WHITE), activity).substring(0, 7));
    }

    /** src/test/assets/digits.model, stored uncompressed in the apk: weight row 7 sums the pixels. */
    @Test
    public void initializeInterpreterReadsAModelAsset() {
        // Passing the AssetManager makes the first argument an asset name rather than a file path.
        tensorFlow.setupData("digits.model", labels(10), activity.getAssets(), false, 0);
        tensorFlow.initializeInterpreter();

        assertTrue(tensorFlow.classify(bitmap(Color.WHITE, Color.WHITE), activity).startsWith("7,1.00;"));
    }

    @Test
    public void labelModeRanksEachBitmapsOwnLabelFirst() throws Exception {
        float[][] weights = new float[10][SIDE * SIDE];
        for (int i = 0; i < SIDE * SIDE; i++) {
            // Index i is row-major, so i % SIDE is the column: output 0 sums columns 0–1 and
            // output 1 sums columns 2–3.
            weights[i % SIDE < SIDE / 2 ? 0 : 1][i] = 1;
        }
        useModel(weights, false, 0);

        assertTrue(tensorFlow.classify(bitmap(Color.WHITE, Color.BLACK), activity).startsWith("0,"));
        String right = tensorFlow.classify(bitmap(Color.BLACK, Color.WHITE), activity);
        assertTrue(right.startsWith("1,"));
        // Ten labels give ten entries.
        assertEquals(10, right.split(";").length);
    }

    @Test
    public void labelModeKeepsTheElevenBestInDescendingOrder() throws Exception {
        float[][] weights = new float[12][SIDE * SIDE];
        for (int k = 0; k < 12; k++) {
            // Row k holds k/16, so with 16 white pixels at 1.0 the score is k/16 × 16 = k.
            Arrays.fill(weights[k], k / (float) (SIDE * SIDE));
        }
        useModel(weights, false, 0);

        // Only eleven of the twelve fit, so label 0, scoring 0, is dropped.
        assertEquals("11,11.00;10,10.00;9,9.00;8,8.00;7,7.00;6,6.00;5,5.00;4,4.00;3,3.00;2,2.00;1,1.00;",
                tensorFlow.classify(bitmap(Color.WHITE, Color.WHITE), activity));
    }

    @Test
    public void multidigitModeReadsTheConfidentRowsOnly() throws Exception {
        int[] digits = {1, 2, -1, 3};
        // Each of the four digit rows owns 15 outputs: index 4 is its confidence, and indices 5 to
        // 14 are digits 0–9.
        float[][] weights = new float[4 * 15][SIDE * SIDE];
        for (int row = 0; row < 4; row++) {
            // Over 16 white pixels, ±1/16 gives a confidence of ±1.0; row 2 gets −1.0.
            Arrays.fill(weights[row * 15 + 4], digits[row] < 0 ? -1f / 16 : 1f / 16);
            // Row 0 lights output 0 × 15 + 5 + 1 = 6, which is digit 1; row 2 lights digit 0, but
            // its −1.0 confidence keeps it out of "123".
            Arrays.fill(weights[row * 15 + 5 + Math.max(digits[row], 0)], 1f / 16);
        }
        useModel(weights, true, 4);

        assertEquals("123,1.00;", tensorFlow.classify(bitmap(Color.WHITE, Color.WHITE), activity));
    }

    /** Shape [1, 2, 4, 1]: two rows of four pixels; row 0 weighs each row's left half. */
    @Test
    public void aWideModelTakesTheBitmapRowByRow() throws Exception {
        float[][] weights = new float[2][8];
        for (int i = 0; i < 8; i++) {
            weights[i % 4 < 2 ? 0 : 1][i] = 1;
        }
        tensorFlow.setupData(model(2, 4, weights), labels(2), null, false, 0);
        tensorFlow.initializeInterpreter();

        // The 8-wide bitmap shrinks to 4 wide and 2 high; output 0 covers 4 white pixels, 4 × 1.0
        // = 4.00, and output 1 covers black ones, 0.00.
        assertEquals("0,4.00;1,0.00;", tensorFlow.classify(bitmap(Color.WHITE, Color.BLACK), activity));
    }

    @Test
    public void classifyAsyncGivesTheSameResultAsClassify() throws Exception {
        float[][] weights = new float[10][SIDE * SIDE];
        for (int i = 0; i < SIDE * SIDE; i++) {
            // Pixel i feeds output i % 10 with weight i, so for example label 3 scores 13 from
            // pixel 13 alone.
            weights[i % 10][i] = i;
        }
        useModel(weights, false, 0);

        String expected = tensorFlow.classify(bitmap(Color.WHITE, Color.BLACK), activity);
        assertEquals(expected, complete(tensorFlow.classifyAsync(bitmap(Color.WHITE, Color.BLACK), activity)).getResult());
    }

    private void useModel(float[][] weights, boolean multidigit, int length) throws Exception {
        // Labels match the weight rows one for one.
        tensorFlow.setupData(model(SIDE, SIDE, weights), labels(weights.length), null, multidigit, length);
        tensorFlow.initializeInterpreter();
    }

    /** The stand-in's model file: the input shape, the output count, then the weight rows. */
    private String model(int height, int width, float[][] weights) throws Exception {
        // Four bytes each for the 5 header ints and every weight; 10 rows of 4 × 4 take 4 × (5 +
        // 160) = 660 bytes, little-endian as the Interpreter reads them.
        ByteBuffer buffer = ByteBuffer.allocate(4 * (5 + weights.length * height * width)).order(ByteOrder.LITTLE_ENDIAN);
        // Header: batch 1, height, width, 1 channel, then the output count.
        buffer.putInt(1).putInt(height).putInt(width).putInt(1).putInt(weights.length);
        for (float[] row : weights) {
            for (float weight : row) {
                buffer.putFloat(weight);
            }
        }
        // The rule deletes the file after the test.
        File file = folder.newFile();
        Files.write(file.toPath(), buffer.array());
        return file.getPath();
    }

    private static ArrayList<String> labels(int count) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Label text equals its output index, so the expected strings name the output that
            // scored.
            labels.add(String.valueOf(i));
        }
        return labels;
    }

    /** Twice the model's width, so classify shrinks it; the left and right halves take their colours. */
    private static Bitmap bitmap(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(2 * SIDE, 2 * SIDE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 2 * SIDE; y++) {
            for (int x = 0; x < 2 * SIDE; x++) {
                // Columns 0 to SIDE − 1 take left and the rest take right, over every row.
                bitmap.setPixel(x, y, x < SIDE ? left : right);
            }
        }
        return bitmap;
    }

    private static <T> Task<T> complete(Task<T> task) throws InterruptedException {
        // Polls at most 500 × 10 ms, about five seconds, then fails on the assertion rather than
        // hanging.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            Thread.sleep(10);
        }
        assertTrue(task.isComplete());
        return task;
    }
}
