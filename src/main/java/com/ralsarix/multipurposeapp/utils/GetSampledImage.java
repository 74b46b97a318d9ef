package com.ralsarix.multipurposeapp.utils;

import java.io.File;

/**
 * Holds the callback of a sampled (reduced-size) picture file.
 */
public class GetSampledImage {

    public interface SampledImageAsyncResp {
        /**
         * Receives the reduced-size picture file.
         */
        void onSampledImageAsyncPostExecute(File file);
    }
}
