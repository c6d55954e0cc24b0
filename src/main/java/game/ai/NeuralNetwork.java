package game.ai;

import java.util.Random;

public class NeuralNetwork {
    /**
     * These sizes are static and forward reads them on every call, so changing them after a
     * network is built breaks its indexing into the weight arrays.
     */
    public static int inputSize = 42;
    public static int hiddenSize = 50;
    public static int layerCount = 3;
    public static int outputSize = 18;
    // weights[0] connects the input layer to the first hidden layer,
    // weights[1..layerCount-1] connect each hidden layer to the next one,
    // weights[layerCount] connects the last hidden layer to the output layer.
    // Each array is flat and indexed as weights[i][destination * sourceSize + source].
    public double[][] weights;

    public NeuralNetwork() {
        // Initialize weights with random values between -1 and 1
        // Each array is one "layer connection" from its source layer to the destination count.
        // weights[0] connects input layer (inputSize) to the first hidden layer (hiddenSize).
        // weights[1..layerCount-1] connect hidden layer (hiddenSize) to hidden layer (hiddenSize).
        // weights[layerCount] connects hidden layer (hiddenSize) to output layer (outputSize).
        // Total weights[i] length = source_size * destination_size.
        weights = new double[layerCount + 1][];
        // The generator is unseeded, so every network starts with different weights.
        Random random = new Random();

        weights[0] = new double[inputSize * hiddenSize];
        for (int j = 0; j < weights[0].length; j++) {
            // nextDouble is in [0, 1), so each weight lands in [-1, 1).
            weights[0][j] = random.nextDouble() * 2 - 1;
        }

        // With the default sizes the weight arrays hold 2100, 2500, 2500 and 900 values. With
        // layerCount 1 this loop is skipped and weights[1] is the output connection.
        for (int i = 1; i < layerCount; i++) {
            weights[i] = new double[hiddenSize * hiddenSize];
            for (int j = 0; j < weights[i].length; j++) {
                weights[i][j] = random.nextDouble() * 2 - 1;
            }
        }

        weights[layerCount] = new double[hiddenSize * outputSize];
        for (int j = 0; j < hiddenSize * outputSize; j++) {
            weights[layerCount][j] = random.nextDouble() * 2 - 1;
        }
    }

    // Forward pass through the network.
    // input: must hold at least inputSize elements.
    public double[] forward(Double[] input) {
        // hidden[layer][node]: activations of each hidden layer
        double[][] hidden = new double[layerCount][hiddenSize];
        // Accumulate from input layer into the first hidden layer (weights[0])
        for (int node = 0; node < hiddenSize; node++) {
            // Input elements past inputSize are ignored, and a null element throws on unboxing.
            for (int i = 0; i < inputSize; i++) {
                hidden[0][node] += input[i] * weights[0][node * inputSize + i];
            }
            // There is no bias term. Each node is the sigmoid of its weighted sum alone, added up
            // from the zero-filled array.
            hidden[0][node] = sigmoid(hidden[0][node]);
        }
        // Accumulate from each hidden layer into the next (weights[1..layerCount-1])
        for (int layer = 1; layer < layerCount; layer++) {
            for (int node = 0; node < hiddenSize; node++) {
                for (int prev = 0; prev < hiddenSize; prev++) {
                    hidden[layer][node] += hidden[layer - 1][prev] * weights[layer][node * hiddenSize + prev];
                }
                hidden[layer][node] = sigmoid(hidden[layer][node]);
            }
        }
        // Accumulate from final hidden layer into output (weights[layerCount])
        double[] output = new double[outputSize];
        for (int outNode = 0; outNode < outputSize; outNode++) {
            for (int prev = 0; prev < hiddenSize; prev++) {
                output[outNode] += hidden[layerCount - 1][prev] * weights[layerCount][outNode * hiddenSize + prev];
            }
            output[outNode] = sigmoid(output[outNode]);
        }
        return output;
    }

    // Sigmoid activation function
    public final double sigmoid(double x) {
        // The result stays in [0, 1], and sigmoid(0) is 0.5.
        return 1.0 / (1.0 + Math.exp((-1) * x));
    }

    public void setWeights(double[][] weights) {
        for (int i = 0; i < weights.length; i++) {
            // This copies into the existing arrays. Shorter source arrays leave the remaining
            // weights unchanged, and longer ones throw.
            System.arraycopy(weights[i], 0, this.weights[i], 0, weights[i].length);
        }
    }
}
