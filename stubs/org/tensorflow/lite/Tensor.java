/*
 * Stand-in for TensorFlow Lite's Tensor (see Interpreter): it holds the input shape that the
 * model file gives.
 */
package org.tensorflow.lite;

public final class Tensor {

    private final int[] shape;

    Tensor(int[] shape) {
        this.shape = shape;
    }

    public int[] shape() {
        return shape.clone();
    }
}
