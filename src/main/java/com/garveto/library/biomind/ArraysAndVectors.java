/*
 * Static helpers that copy a Vector of boxed numbers or numeric strings into a new primitive array
 * of the same length and order; one also divides each value by 1000.
 */
package com.garveto.library.biomind;

import java.util.Vector;

public class ArraysAndVectors {

    public static double[] getDoubleArray(Vector<Double> list) {
        // Iterates over a copy of the input, and a null element fails when it is unboxed.
        Vector<Double> v = new Vector<Double>(list);
        double[] ret = new double[v.size()];
        int i = 0;
        for (Double e : v)
            ret[i++] = e.doubleValue();
        return ret;
    }

    public static float[] getFloatArray(Vector<Float> floatVector){
        float[] floatArray = new float[floatVector.size()];
        for (int i=0; i < floatVector.size(); i++){
            floatArray[i] = floatVector.get(i);
        }
        return floatArray;
    }

    public static float[] getFloatArrayFromString(Vector<String> floatVector){
        float[] floatArray = new float[floatVector.size()];
        for (int i = 0; i < floatVector.size(); i++){
            // Text that is not a number throws NumberFormatException.
            floatArray[i] = Float.parseFloat(floatVector.get(i));
        }
        return floatArray;
    }

    public static float[] getNormFloatArray(Vector<Float> floatVector){
        float[] floatArray = new float[floatVector.size()];
        for (int i=0; i < floatVector.size(); i++){
            // For example, 850 becomes 0.85.
            floatArray[i] = floatVector.get(i)/1000;
        }
        return floatArray;
    }

}
