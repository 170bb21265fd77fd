/*
 * Runs a TensorFlow Lite image classifier on a bitmap and turns its output into a text result of
 * labels and scores. A caller gets the singleton, calls setupData with the model location, labels
 * and output mode, then initialize (or initializeInterpreter directly) before any classify call.
 * initializeInterpreter memory-maps the model and reads the input tensor shape, which sizes every
 * later buffer. classify shrinks the bitmap to that shape, packs it as floats and runs the model.
 * getOutputString then formats either up to four digits or the best-scoring labels. Fields are
 * shared between the calling thread and the executor's worker threads.
 */
package org.cocos2dx.cpp.TensorFlow;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.tensorflow.lite.Interpreter;

public class WriteTensorFlow {

  private Interpreter interpreter;

  /**
   * Treated as an asset name when mAssetManager is non-null, and otherwise as a filesystem path.
   */
  String mModelFile = "";

  /**
   * Number of digit rows in multidigit output; each row holds DIGIT_COL_COUNT floats.
   */
  private int mGetLength;
  private boolean mMultidigit;

  /**
   * Filled from input tensor shape indexes 1, 2 and 3; modelInputSize is the resulting byte count.
   */
  private int inputImageWidth;
  private int inputImageHeight;
  private int inputImagePixel;
  private int modelInputSize;

  ArrayList<String> mLabels;
  AssetManager mAssetManager = null;
  boolean isInitialized = false;
  private static final int FLOAT_TYPE_SIZE = 4;
  /**
   * Per digit row: index 4 is a confidence logit and indexes 5 to 14 score the digits 0 to 9.
   */
  private static final int DIGIT_COL_COUNT = 15;
  private static final int PIXEL_SIZE = 1;
  /**
   * Created lazily on the first getInstance call.
   */
  private static WriteTensorFlow myInstance = null;
  /**
   * A cached pool creates threads on demand and reuses idle ones.
   */
  ExecutorService executorService = Executors.newCachedThreadPool();
  boolean mIsDebug = false;

  public static WriteTensorFlow getInstance() {
    if (myInstance != null)
      return myInstance;

    myInstance = new WriteTensorFlow();

    return myInstance;
  }

  public void setDebugMode(boolean debug) {
    mIsDebug = debug;
  }

  /**
   * Must be called before initialize; the labels list reference is kept as is, and its order
   * defines label indexes.
   */
  public void setupData(String modelName, ArrayList<String> labels, AssetManager assetManager, boolean multidigit, int getLength) {
    mModelFile = modelName;
    mLabels = labels;
    mAssetManager = assetManager;
    mMultidigit = multidigit;
    mGetLength = getLength;
  }

  /**
   * The task completes with null on success, or with the exception thrown by
   * initializeInterpreter.
   */
  public Task<Void> initialize() {
    TaskCompletionSource<Void> task = new TaskCompletionSource<>();
    executorService.execute(new Runnable() {
      @Override
      public void run() {
        try {
          initializeInterpreter();
          task.setResult(null);
        } catch (Exception e) {
          e.printStackTrace();
          task.setException(e);
        }
      }
    });
    return task.getTask();
  }

  public void initializeInterpreter() {

    // Closing the previous interpreter lets the instance be re-initialized with a new model
    // without keeping the old native resources.
    if(interpreter != null) {
      interpreter.close();
      interpreter = null;
      isInitialized = false;
    }

    // Create the Interpreter
    Interpreter.Options options = new Interpreter.Options();
    // NNAPI is turned off, so the interpreter runs on its default path.
    options.setUseNNAPI(false);
    interpreter = new Interpreter(loadModelFile(mAssetManager), options);

    int[] shapes = interpreter.getInputTensor(0).shape();
    inputImageHeight = shapes[1];
    inputImageWidth = shapes[2];
    inputImagePixel = shapes[3];

    if(mIsDebug) {
      Log.d("Tensor", "width : " + inputImageWidth + ", height : " + inputImageHeight + ", inputPixel : " + inputImagePixel);
    }
    // Example: shape [1,32,32,1] gives 4*32*32*1 = 4096 bytes; with 3 channels, three floats per
    // pixel are written, which matches 12 bytes per pixel.
    modelInputSize = FLOAT_TYPE_SIZE * inputImageWidth * inputImageHeight * inputImagePixel;
    isInitialized = true;
  }

  /**
   * Maps the model read-only. Assets are mapped at the descriptor's start offset and declared
   * length inside the package, which works only for uncompressed assets. The mapping outlives the
   * closed file. Any exception is rethrown as an IllegalArgumentException with it as the cause.
   */
  private ByteBuffer loadModelFile(AssetManager assetManager) {
    try {
      if (assetManager == null) {
        File modelFile = new File(mModelFile);
        FileInputStream inputStream = new FileInputStream(modelFile);
        FileChannel fileChannel = inputStream.getChannel();
        long startOffset = 0;
        long declaredLength = modelFile.length();
        ByteBuffer model = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        inputStream.close();
        return model;
      } else {
        AssetFileDescriptor fileDescriptor = assetManager.openFd(mModelFile);
        FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        FileChannel fileChannel = inputStream.getChannel();
        long startOffset = fileDescriptor.getStartOffset();
        long declaredLength = fileDescriptor.getDeclaredLength();
        ByteBuffer model = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        fileDescriptor.close();
        return model;
      }
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Cannot load model " + mModelFile, e);
    }
  }

  /**
   * Does nothing unless debug mode is on; otherwise it writes the bitmap to the files directory as
   * name + "test_" + a timestamp.
   */
  public void debugPng(final Bitmap originalBitmap, final Context context, final String name) {

    if(mIsDebug == false) {
      return;
    }

    try {
      long now = System.currentTimeMillis();
      Date date = new Date(now);
      SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
      String strDate = sdfNow.format(date);
      File file = new File(context.getFilesDir() + File.separator + name + "test_" + strDate + ".png");
      try {
        file.createNewFile();
        FileOutputStream out = new FileOutputStream(file);
        originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Throws IllegalStateException before initialization. The input bitmap is recycled when it is
   * wider than the model input, so the caller must not reuse it afterwards.
   */
  public String classify(Bitmap bitmap, Context context) {

    if(isInitialized == false) {
      throw new IllegalStateException("TF Lite Interpreter is not initialized yet.");
    }

    Bitmap resizedBitmap = bitmap;
    Matrix matrix = new Matrix();
    matrix.postScale(0.5f, 0.5f);
    // Halves the width repeatedly, then applies one exact scale once the width is below twice the
    // target. Example with target 32: 200 becomes 100, then 50, and since 50 < 64 the rate 0.64
    // yields 32 and the loop ends.
    while(resizedBitmap.getWidth() > inputImageWidth) {
      if(resizedBitmap.getWidth() < inputImageWidth * 2) {
        matrix.reset();
        float rate = inputImageWidth / (float)(resizedBitmap.getWidth());
        Log.d("Tensor", "last scale : " + rate);
        matrix.postScale(rate, rate);
      }
      Bitmap temp = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);

      // 사용한 bitmap release
      resizedBitmap.recycle();
      resizedBitmap = temp;
    }

    // Preprocessing: resize the input
    Bitmap bmp = Bitmap.createScaledBitmap(resizedBitmap, inputImageWidth, inputImageHeight, true);


    ByteBuffer byteBuffer = convertBitmapToByteBuffer(bmp, context);
    Log.d("Tensor","width : " + bmp.getWidth());
    debugPng(bmp, context, "re");


    Object[] inputArray = {byteBuffer};
    Map<Integer, Object> outputMap = new HashMap<>();

    // The output array is sized as mGetLength*15 floats in multidigit mode, or one score per label
    // otherwise.
    if(mMultidigit) {
      outputMap.put(0, new float[1][mGetLength * DIGIT_COL_COUNT]);
    }
    else {
      outputMap.put(0, new float[1][mLabels.size()]);
    }

    interpreter.runForMultipleInputsOutputs(inputArray, outputMap);

    // Gets results
    float[] outputArray =  ((float[][])outputMap.get(0))[0];

    return getOutputString(outputArray);
  }

  /**
   * Runs classify on the pool and completes the task with its result string, or with the exception
   * that classify throws.
   */
  public Task<String> classifyAsync(final Bitmap bitmap, final Context context) {
    TaskCompletionSource<String> task = new TaskCompletionSource<>();
    executorService.execute(new Runnable() {
      @Override
      public void run() {
        try {
          task.setResult(classify(bitmap, context));
        } catch (Exception e) {
          task.setException(e);
        }
      }
    });
    return task.getTask();
  }

  /**
   * Writes Image data into a {@code ByteBuffer}.
   */
  private ByteBuffer convertBitmapToByteBuffer(Bitmap bitmap, Context context) {
    // A direct buffer in native byte order, sized from the tensor shape.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(modelInputSize);
    byteBuffer.order(ByteOrder.nativeOrder());

    // getPixels reads the full bitmap, which equals the model size after createScaledBitmap, so
    // the array fits exactly.
    int[] pixels = new int[inputImageWidth * inputImageHeight];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

    Bitmap originalBitmap = Bitmap.createBitmap(pixels, 0, inputImageWidth, inputImageWidth, inputImageHeight, Bitmap.Config.ARGB_8888);
    debugPng(originalBitmap, context, "loadTo");


    String out = "";
    for (int i = 0; i < inputImageWidth * inputImageHeight; i++) {
      int pixel = pixels[i];
      int r, g, b;

      r = Color.red(pixel);
      g = Color.green(pixel);
      b = Color.blue(pixel);
      if (inputImagePixel == 1) {
        // Mean of the RGB channels scaled to 0..1, so white gives 1.0 and black gives 0.
        float grey = (r + g + b) / 3.0f / 255.0f;
        // Log one text row of the image per input row
        if(i > 1 && i % inputImageWidth == 0) {
          if(mIsDebug) {
            Log.d("Tensor", "Index [" + i % 32 + "]" + out);
          }
          out = "";
        }
        byteBuffer.putFloat(grey);
        if(grey == 0) {
          out += "-";
        }
        else
        {
          out += "O";
        }
      } else {
        // Unlike the grey branch, raw channel values from 0 to 255 are written without
        // normalization.
        byteBuffer.putFloat(r);
        byteBuffer.putFloat(g);
        byteBuffer.putFloat(b);
      }
    }
    if(mIsDebug) {
      Log.d("Tensor", "Index [2]" + out);
    }
    return byteBuffer;
  }

  /** Returns the top labels as the result string. */
  private String getOutputString(float[] array) {

    String output = "";

    if(mMultidigit) {
      // 최대 4자리까지 읽도록 되어있음
      for(int nLabelCount = 0; nLabelCount < 4; nLabelCount++) {
        float value = -Float.MAX_VALUE;
        int calculatedNum = -1;
        for(int i = 4; i < DIGIT_COL_COUNT; i++ ) {

          //confidence
          if(i == 4) {
            double result = (1 / ( 1 + Math.exp(-array[nLabelCount * DIGIT_COL_COUNT + i])));

            Log.d("Tensor", result + ", " + array[nLabelCount * DIGIT_COL_COUNT + i]);
            if(result < 0.5) {
              break;
            }
          }
          else {
            float rslt = array[nLabelCount * DIGIT_COL_COUNT + i];

            if(value < rslt) {
              value = rslt;
              // The argmax index maps to a digit; for example, a maximum at i = 12 gives 7.
              calculatedNum = i - 5;
            }
          }
        }

        if(calculatedNum != -1) {
          output += calculatedNum;
        }
      }

      Log.d("Tensor","result : " + output);
      // A fixed score is appended so the string matches the "label,score;" form of the label
      // branch.
      output += ",1.00;";
    }
    else {

      ArrayList<Data> positions = new ArrayList<>();
      // Output index i is paired with label i, so the labels list must be at least as long as the
      // output array.
      for (int i = 0; i < array.length; i++) {
        if (i < 10) {
          Log.d("Tensor", "[" + i + "]" + mLabels.get(i));
        }
        positions.add(new Data(mLabels.get(i), array[i]));
      }

      // Sorts by descending score.
      Collections.sort(positions, new Comparator<Data>() {
        public int compare(Data data, Data data1) {
          return Float.compare(data1.mRslt, data.mRslt);
        }
      });

      // Keeps at most 11 entries, producing output such as "7,0.93;1,0.04;".
      for (int i = 0; i < positions.size() && i < 11; i++) {
        // 쉼표로 구분하고, 소숫점 이하 2자리까지만
        output += String.format(Locale.US, "%s,%1.2f;", positions.get(i).mWord, positions.get(i).mRslt);
      }

      Log.d("Tensor", output);
    }

    return output;
  }

  /**
   * Pairs a label with its score for sorting; the class is non-static, so each instance is tied to
   * the enclosing instance.
   */
  class Data {
    String mWord;
    Float mRslt;

    public Data(String word, float rslt) {
      mWord = word;
      mRslt = rslt;
    }
  }

}
