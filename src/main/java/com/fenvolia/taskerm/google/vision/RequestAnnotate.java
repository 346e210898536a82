/*
 * Builds an image-annotation request body that holds exactly one request. That request carries the
 * bitmap as Base64 text of its JPEG form and one feature with a result limit. Callers use the
 * static generateRequest or Companion.build; Request, Image and Feature are immutable holders that
 * make up the nested structure.
 */
package com.fenvolia.taskerm.google.vision;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

import com.fenvolia.taskerm.imaging.ImageUtilsKt;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class RequestAnnotate {
    /**
     * Shared factory instance; generateRequest delegates to it.
     */
    public static final Factory Companion = new Factory();
    private final Request[] requests;

    public RequestAnnotate(Request[] requests) {
        this.requests = requests;
    }

    public final Request[] getRequests() {
        return this.requests;
    }

    @Keep
    public static final class Request {
        private final Feature[] features;
        private final Image image;

        /**
         * Carries only the Base64-encoded image bytes; no getter exposes them.
         */
        public static final class Image {
            private final String content;

            public Image(String content) {
                this.content = content;
            }
        }

        public Request(Image image, Feature[] features) {
            this.image = image;
            this.features = features;
        }

        public final Feature[] getFeatures() {
            return this.features;
        }

        public final Image getImage() {
            return this.image;
        }

        @Keep
        public static final class Feature {
            private final int maxResults;
            private final FeatureType type;

            public Feature(FeatureType type, int maxResults) {
                this.type = type;
                this.maxResults = maxResults;
            }

            public final int getMaxResults() {
                return this.maxResults;
            }

            public final FeatureType getType() {
                return this.type;
            }
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Delegates to the private constructor and ignores the marker.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Works in three steps: compress the bitmap to JPEG, encode the bytes as Base64, then wrap
         * them with a single Feature(type, maxResults) in a one-element request array. For
         * example, build(LABEL_DETECTION, bmp, 5) gives one request that asks for at most 5
         * labels.
         */
        public final RequestAnnotate build(FeatureType type, Bitmap image, int maxResults) {
            Request[] requestArr = new Request[1];
                // Quality 80 on the 0–100 scale of Bitmap.compress, which trades image detail for
                // a smaller payload.
                byte[] byteArray = ImageUtilsKt.compressToBytes(image, Bitmap.CompressFormat.JPEG, 80);
                String encoded = TaskerUtilKt.encodeBase64(byteArray);
                Request.Image image2 = new Request.Image(encoded);
                Request.Feature[] featureArr = new Request.Feature[]{new Request.Feature(type, maxResults)};
                requestArr[0] = new Request(image2, featureArr);
                return new RequestAnnotate(requestArr);
        }
    }

    public static final RequestAnnotate generateRequest(FeatureType type, Bitmap image, int maxResults) {
        return Companion.build(type, image, maxResults);
    }
}
