/*
 * Stand-in for TensorFlow Lite's Interpreter: its native runtime is not served for a JVM on Arm
 * Linux. It reads a model in its own plain little-endian format (four int32 for the input shape
 * 1, height, width, channels; one int32 N for the output count; then N weight rows of
 * height*width*channels float32) and runs it as one dense layer: output k is the dot product of
 * the input floats with weight row k. As in TensorFlow Lite, an empty output map is refused.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;

public final class Interpreter {

    public static class Options {
        public Options setUseNNAPI(boolean useNNAPI) {
            return this;
        }
    }

    private final Tensor inputTensor;
    private final float[][] weights;

    public Interpreter(ByteBuffer model, Options options) {
        if (model == null) {
            throw new IllegalArgumentException("Model ByteBuffer is null");
        }
        ByteBuffer buffer = model.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        int[] shape = {buffer.getInt(), buffer.getInt(), buffer.getInt(), buffer.getInt()};
        inputTensor = new Tensor(shape);
        int inputCount = shape[1] * shape[2] * shape[3];
        weights = new float[buffer.getInt()][inputCount];
        FloatBuffer floats = buffer.asFloatBuffer();
        for (float[] row : weights) {
            floats.get(row);
        }
    }

    public Tensor getInputTensor(int inputIndex) {
        return inputTensor;
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (outputs.isEmpty()) {
            throw new IllegalArgumentException("No outputs given");
        }
        ByteBuffer in = (ByteBuffer) inputs[0];
        FloatBuffer input = in.duplicate().order(in.order()).rewind().asFloatBuffer();
        float[][] output = (float[][]) outputs.get(0);
        for (int k = 0; k < weights.length; k++) {
            float sum = 0;
            for (int i = 0; i < weights[k].length; i++) {
                sum += weights[k][i] * input.get(i);
            }
            output[0][k] = sum;
        }
    }

    public void close() {
    }
}
