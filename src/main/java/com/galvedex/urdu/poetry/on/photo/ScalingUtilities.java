package com.galvedex.urdu.poetry.on.photo;

/**
 * How a picture is scaled into a destination size.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        /**
         * The whole picture fits inside the destination, keeping its proportions.
         */
        FIT
    }
}
