/*
 * Defines a tree of immutable value classes that hold an image-annotation result. ResponseAnnotate
 * holds an array of Response objects. Each Response holds optional arrays or single objects for
 * faces, entities, located objects, colour properties, safe-search ratings, crop hints and web
 * matches, which nest further down to landmarks, colours, pages and images. Every field is final
 * and set once by a constructor, and the getters return the stored reference unchanged, so an
 * absent part of the result is represented only by null. Each non-enum class pairs a full-argument
 * constructor with a mask constructor, and its no-argument constructor goes through that mask with
 * every bit set, so a default instance has all fields null.
 */
package com.fenvolia.taskerm.google.vision;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ResponseAnnotate {

    /**
     * The per-image results, stored as the very array passed in, without a copy. It is null for a
     * default instance and may also be empty, and the two cases stay distinct.
     */
    private final Response[] responses;

    /**
     * Passes mask 1, which sets bit 0, so the responses argument is discarded and the field ends
     * up null.
     */
    public ResponseAnnotate() {
        this(null, 1, null);
    }

    /**
     * Performs no check, so both null and an empty array are accepted and stored as given.
     */
    public ResponseAnnotate(Response[] responses) {
        this.responses = responses;
    }

    // Each set bit in mask replaces the matching argument with null.
    public ResponseAnnotate(Response[] responses, int mask, DefaultConstructorMarker marker) {
        // Only bit 0 is tested, so any higher bits in mask have no effect. The marker argument is
        // never read, which is why callers can pass null for it.
        this((mask & 1) != 0 ? null : responses);
    }

    /**
     * Returns the stored array itself, not a copy, so writing into its elements changes what every
     * holder of this object sees. The result may be null.
     */
    public final Response[] getResponses() {
        return this.responses;
    }

    /**
     * Wraps the crop-hint list of one Response. A Response holds a single instance of this class,
     * not an array of them.
     */
    @Keep
    public static final class CropHintsAnnotation {
        /**
         * Null in a default instance. Otherwise it is whatever array the constructor received.
         */
        private final CropHint[] cropHints;

        /**
         * Mask 1 nulls the only argument, so cropHints starts as null.
         */
        public CropHintsAnnotation() {
            this(null, 1, null);
        }

        public CropHintsAnnotation(CropHint[] cropHints) {
            this.cropHints = cropHints;
        }

        public CropHintsAnnotation(CropHint[] cropHints, int mask, DefaultConstructorMarker marker) {
            // Uses the same one-bit rule as the outer class: bit 0 chooses null for cropHints, and
            // all other bits are ignored.
            this((mask & 1) != 0 ? null : cropHints);
        }

        public final CropHint[] getCropHints() {
            return this.cropHints;
        }

        /**
         * One suggested crop, made of a region and two optional scores.
         */
        @Keep
        public static final class CropHint {
            private final BoundingPoly boundingPoly;
            /**
             * Boxed Float rather than float, so an absent value stays null instead of reading as
             * 0.
             */
            private final Float confidence;
            private final Float importanceFraction;

            public CropHint() {
                // Mask 7 is binary 111. Bits 0, 1 and 2 null boundingPoly, confidence and
                // importanceFraction, so all three fields come out null.
                this(null, null, null, 7, null);
            }

            public CropHint(BoundingPoly boundingPoly, Float confidence, Float importanceFraction) {
                this.boundingPoly = boundingPoly;
                this.confidence = confidence;
                this.importanceFraction = importanceFraction;
            }

            public CropHint(BoundingPoly boundingPoly, Float confidence, Float importanceFraction, int mask, DefaultConstructorMarker marker) {
                // Bits map to parameters by position: 1 to boundingPoly, 2 to confidence and 4 to
                // importanceFraction. For example, mask 2 keeps the given region and importance
                // and stores a null confidence.
                this((mask & 1) != 0 ? null : boundingPoly, (mask & 2) != 0 ? null : confidence, (mask & 4) != 0 ? null : importanceFraction);
            }

            public final BoundingPoly getBoundingPoly() {
                return this.boundingPoly;
            }

            /**
             * May return null. Unboxing the result into a float without a null check throws
             * NullPointerException.
             */
            public final Float getConfidence() {
                return this.confidence;
            }

            public final Float getImportanceFraction() {
                return this.importanceFraction;
            }
        }
    }

    /**
     * A single class that serves the label, landmark, logo and text arrays of Response alike.
     * Because of that, any of its five fields may be null in any of those arrays.
     */
    @Keep
    public static final class EntityAnnotation {
        private final String description;
        private final String locale;
        /**
         * Nullable array whose elements each wrap a single LatLng2.
         */
        private final LocationInfo[] locations;
        private final String mid;
        private final Float score;

        /**
         * Holds one LatLng2 and nothing else.
         */
        @Keep
        public static final class LocationInfo {
            private final LatLng2 latLng;

            public LocationInfo() {
                // Mask 1 discards the argument, so latLng is null.
                this(null, 1, null);
            }

            public LocationInfo(LatLng2 latLng) {
                this.latLng = latLng;
            }

            public LocationInfo(LatLng2 latLng, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : latLng);
            }

            public final LatLng2 getLatLng() {
                return this.latLng;
            }

            /**
             * Stores latitude and longitude as strings, not numbers, so any parsing into a numeric
             * type happens outside this class.
             */
            public static final class LatLng2 {
                private final String latitude;
                private final String longitude;

                public LatLng2() {
                    // Mask 3 sets bits 0 and 1, which nulls both latitude and longitude.
                    this(null, null, 3, null);
                }

                public LatLng2(String latitude, String longitude) {
                    this.latitude = latitude;
                    this.longitude = longitude;
                }

                public LatLng2(String latitude, String longitude, int mask, DefaultConstructorMarker marker) {
                    // Bit 0 nulls latitude and bit 1 nulls longitude. For example, mask 2 keeps
                    // the latitude argument and drops the longitude.
                    this((mask & 1) != 0 ? null : latitude, (mask & 2) != 0 ? null : longitude);
                }
            }
        }

        public EntityAnnotation() {
            // Mask 31 is binary 11111, one bit for each of the five parameters, so every field
            // ends up null.
            this(null, null, null, null, null, 31, null);
        }

        /**
         * The parameter order is mid, locale, description, score, locations, which is not the
         * alphabetical order of the field declarations. Positional callers and the mask bits both
         * follow this parameter order.
         */
        public EntityAnnotation(String mid, String locale, String description, Float score, LocationInfo[] locations) {
            this.mid = mid;
            this.locale = locale;
            this.description = description;
            this.score = score;
            this.locations = locations;
        }

        public EntityAnnotation(String mid, String locale, String description, Float score, LocationInfo[] locations, int mask, DefaultConstructorMarker marker) {
            // Bits follow the parameter order: 1 mid, 2 locale, 4 description, 8 score, 16
            // locations. For example, mask 12 (8 + 4) nulls description and score and keeps mid,
            // locale and locations.
            this((mask & 1) != 0 ? null : mid, (mask & 2) != 0 ? null : locale, (mask & 4) != 0 ? null : description, (mask & 8) != 0 ? null : score, (mask & 16) != 0 ? null : locations);
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getLocale() {
            return this.locale;
        }

        /**
         * Returns the stored array itself, which may be null.
         */
        public final LocationInfo[] getLocations() {
            return this.locations;
        }

        public final String getMid() {
            return this.mid;
        }

        /**
         * Null when no score was given, so check it before unboxing.
         */
        public final Float getScore() {
            return this.score;
        }
    }

    /**
     * One detected face with fifteen optional fields: two BoundingPoly regions, a Landmark array,
     * five Float values (three angles and two confidences) and seven Likelihood ratings.
     */
    @Keep
    public static final class FaceAnnotation {
        private final Likelihood angerLikelihood;
        private final Likelihood blurredLikelihood;
        private final BoundingPoly boundingPoly;
        private final Float detectionConfidence;
        /**
         * Filled from its own constructor argument, independently of boundingPoly. This class
         * never derives either region from the other.
         */
        private final BoundingPoly fdBoundingPoly;
        private final Likelihood headwearLikelihood;
        private final Likelihood joyLikelihood;
        private final Float landmarkingConfidence;
        /**
         * Nullable array shared by reference with the caller that built this object.
         */
        private final Landmark[] landmarks;
        private final Float panAngle;
        private final Float rollAngle;
        private final Likelihood sorrowLikelihood;
        private final Likelihood surpriseLikelihood;
        private final Float tiltAngle;
        private final Likelihood underExposedLikelihood;

        /**
         * Pairs a landmark Type with a Position, and either one may be null.
         */
        @Keep
        public static final class Landmark {
            private final Position position;
            private final Type type;

            @Keep
            public enum Type {
                UNKNOWN_LANDMARK,
                LEFT_EYE,
                RIGHT_EYE,
                LEFT_OF_LEFT_EYEBROW,
                RIGHT_OF_LEFT_EYEBROW,
                LEFT_OF_RIGHT_EYEBROW,
                RIGHT_OF_RIGHT_EYEBROW,
                MIDPOINT_BETWEEN_EYES,
                NOSE_TIP,
                UPPER_LIP,
                LOWER_LIP,
                MOUTH_LEFT,
                MOUTH_RIGHT,
                MOUTH_CENTER,
                NOSE_BOTTOM_RIGHT,
                NOSE_BOTTOM_LEFT,
                NOSE_BOTTOM_CENTER,
                LEFT_EYE_TOP_BOUNDARY,
                LEFT_EYE_RIGHT_CORNER,
                LEFT_EYE_BOTTOM_BOUNDARY,
                LEFT_EYE_LEFT_CORNER,
                RIGHT_EYE_TOP_BOUNDARY,
                RIGHT_EYE_RIGHT_CORNER,
                RIGHT_EYE_BOTTOM_BOUNDARY,
                RIGHT_EYE_LEFT_CORNER,
                LEFT_EYEBROW_UPPER_MIDPOINT,
                RIGHT_EYEBROW_UPPER_MIDPOINT,
                LEFT_EAR_TRAGION,
                RIGHT_EAR_TRAGION,
                LEFT_EYE_PUPIL,
                RIGHT_EYE_PUPIL,
                FOREHEAD_GLABELLA,
                CHIN_GNATHION,
                CHIN_LEFT_GONION,
                CHIN_RIGHT_GONION
            }

            public Landmark() {
                // Mask 3 nulls both type and position.
                this(null, null, 3, null);
            }

            public Landmark(Type type, Position position) {
                this.type = type;
                this.position = position;
            }

            public Landmark(Type type, Position position, int mask, DefaultConstructorMarker marker) {
                // Bit 0 selects null for type and bit 1 for position. For example, mask 1 gives a
                // landmark with a position but no type.
                this((mask & 1) != 0 ? null : type, (mask & 2) != 0 ? null : position);
            }

            public final Position getPosition() {
                return this.position;
            }

            public final Type getType() {
                return this.type;
            }
        }

        public FaceAnnotation() {
            // Mask 32767 is 2^15 - 1, which sets all fifteen bits, so every face field is null.
            this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32767, null);
        }

        /**
         * The argument order is regions and landmarks first, then roll, pan and tilt, then the two
         * confidences, then the seven likelihoods starting with joy. The mask bits count in this
         * same order, and several neighbouring parameters share a type, so a swapped positional
         * argument still compiles.
         */
        public FaceAnnotation(BoundingPoly boundingPoly, BoundingPoly fdBoundingPoly, Landmark[] landmarks, Float rollAngle, Float panAngle, Float tiltAngle, Float detectionConfidence, Float landmarkingConfidence, Likelihood joyLikelihood, Likelihood sorrowLikelihood, Likelihood angerLikelihood, Likelihood surpriseLikelihood, Likelihood underExposedLikelihood, Likelihood blurredLikelihood, Likelihood headwearLikelihood) {
            this.boundingPoly = boundingPoly;
            this.fdBoundingPoly = fdBoundingPoly;
            this.landmarks = landmarks;
            this.rollAngle = rollAngle;
            this.panAngle = panAngle;
            this.tiltAngle = tiltAngle;
            this.detectionConfidence = detectionConfidence;
            this.landmarkingConfidence = landmarkingConfidence;
            this.joyLikelihood = joyLikelihood;
            this.sorrowLikelihood = sorrowLikelihood;
            this.angerLikelihood = angerLikelihood;
            this.surpriseLikelihood = surpriseLikelihood;
            this.underExposedLikelihood = underExposedLikelihood;
            this.blurredLikelihood = blurredLikelihood;
            this.headwearLikelihood = headwearLikelihood;
        }

        public FaceAnnotation(BoundingPoly boundingPoly, BoundingPoly fdBoundingPoly, Landmark[] landmarks, Float rollAngle, Float panAngle, Float tiltAngle, Float detectionConfidence, Float landmarkingConfidence, Likelihood joyLikelihood, Likelihood sorrowLikelihood, Likelihood angerLikelihood, Likelihood surpriseLikelihood, Likelihood underExposedLikelihood, Likelihood blurredLikelihood, Likelihood headwearLikelihood, int mask, DefaultConstructorMarker marker) {
            // Bit k selects null for the k-th parameter, counting from 0. For example, 8 is
            // rollAngle, 64 is detectionConfidence, 256 is joyLikelihood and 16384 is
            // headwearLikelihood. A mask of 24 (8 + 16) drops roll and pan and keeps tilt.
            this((mask & 1) != 0 ? null : boundingPoly,
                    (mask & 2) != 0 ? null : fdBoundingPoly,
                    (mask & 4) != 0 ? null : landmarks,
                    (mask & 8) != 0 ? null : rollAngle,
                    (mask & 16) != 0 ? null : panAngle,
                    (mask & 32) != 0 ? null : tiltAngle,
                    (mask & 64) != 0 ? null : detectionConfidence,
                    (mask & 128) != 0 ? null : landmarkingConfidence,
                    (mask & 256) != 0 ? null : joyLikelihood,
                    (mask & 512) != 0 ? null : sorrowLikelihood,
                    (mask & 1024) != 0 ? null : angerLikelihood,
                    (mask & 2048) != 0 ? null : surpriseLikelihood,
                    (mask & 4096) != 0 ? null : underExposedLikelihood,
                    (mask & 8192) != 0 ? null : blurredLikelihood,
                    (mask & 16384) != 0 ? null : headwearLikelihood);
        }

        public final Likelihood getAngerLikelihood() {
            return this.angerLikelihood;
        }

        public final Likelihood getBlurredLikelihood() {
            return this.blurredLikelihood;
        }

        public final BoundingPoly getBoundingPoly() {
            return this.boundingPoly;
        }

        /**
         * Boxed and nullable, like the other Float getters here, so unbox it only after a null
         * check.
         */
        public final Float getDetectionConfidence() {
            return this.detectionConfidence;
        }

        public final BoundingPoly getFdBoundingPoly() {
            return this.fdBoundingPoly;
        }

        public final Likelihood getHeadwearLikelihood() {
            return this.headwearLikelihood;
        }

        public final Likelihood getJoyLikelihood() {
            return this.joyLikelihood;
        }

        public final Float getLandmarkingConfidence() {
            return this.landmarkingConfidence;
        }

        /**
         * Returns the stored landmark array without copying, so edits to its elements are visible
         * through this face.
         */
        public final Landmark[] getLandmarks() {
            return this.landmarks;
        }

        public final Float getPanAngle() {
            return this.panAngle;
        }

        public final Float getRollAngle() {
            return this.rollAngle;
        }

        public final Likelihood getSorrowLikelihood() {
            return this.sorrowLikelihood;
        }

        public final Likelihood getSurpriseLikelihood() {
            return this.surpriseLikelihood;
        }

        public final Float getTiltAngle() {
            return this.tiltAngle;
        }

        public final Likelihood getUnderExposedLikelihood() {
            return this.underExposedLikelihood;
        }
    }

    /**
     * Holds colour properties of an image, and the only property stored here is the
     * dominant-colour annotation.
     */
    @Keep
    public static final class ImageProperties {
        private final DominantColorsAnnotation dominantColors;

        /**
         * Wraps the list of dominant colours. The list is null when the object is built with no
         * arguments.
         */
        @Keep
        public static final class DominantColorsAnnotation {
            private final ColorInfo[] colors;

            /**
             * One dominant colour together with its score and the fraction of pixels it covers.
             * All three values are optional.
             */
            @Keep
            public static final class ColorInfo {
                private final Color color;
                private final Float pixelFraction;
                private final Float score;

                /**
                 * Holds the RGBA channels as boxed Float values. Any single channel, alpha
                 * included, can be null independently of the others.
                 */
                @Keep
                public static final class Color {
                    private final Float alpha;
                    private final Float blue;
                    private final Float green;
                    private final Float red;

                    public Color() {
                        // Mask 15 is binary 1111, which nulls red, green, blue and alpha.
                        this(null, null, null, null, 15, null);
                    }

                    /**
                     * Parameters come in the order red, green, blue, alpha, while the fields are
                     * declared alpha, blue, green, red. Assignment is by name, so the declaration
                     * order has no effect on which value lands where.
                     */
                    public Color(Float red, Float green, Float blue, Float alpha) {
                        this.red = red;
                        this.green = green;
                        this.blue = blue;
                        this.alpha = alpha;
                    }

                    public Color(Float red, Float green, Float blue, Float alpha, int mask, DefaultConstructorMarker marker) {
                        // Bits 1, 2, 4 and 8 select red, green, blue and alpha. For example, mask
                        // 8 keeps the three colour channels and stores a null alpha.
                        this((mask & 1) != 0 ? null : red, (mask & 2) != 0 ? null : green, (mask & 4) != 0 ? null : blue, (mask & 8) != 0 ? null : alpha);
                    }

                    public final Float getAlpha() {
                        return this.alpha;
                    }

                    public final Float getBlue() {
                        return this.blue;
                    }

                    public final Float getGreen() {
                        return this.green;
                    }

                    public final Float getRed() {
                        return this.red;
                    }
                }

                public ColorInfo() {
                    // Mask 7 nulls color, score and pixelFraction together.
                    this(null, null, null, 7, null);
                }

                public ColorInfo(Color color, Float score, Float pixelFraction) {
                    this.color = color;
                    this.score = score;
                    this.pixelFraction = pixelFraction;
                }

                public ColorInfo(Color color, Float score, Float pixelFraction, int mask, DefaultConstructorMarker marker) {
                    // Bits 1, 2 and 4 follow the parameter order color, score, pixelFraction. Note
                    // that score comes second here, not third.
                    this((mask & 1) != 0 ? null : color, (mask & 2) != 0 ? null : score, (mask & 4) != 0 ? null : pixelFraction);
                }

                public final Color getColor() {
                    return this.color;
                }

                public final Float getPixelFraction() {
                    return this.pixelFraction;
                }

                public final Float getScore() {
                    return this.score;
                }
            }

            public DominantColorsAnnotation() {
                // Mask 1 nulls the colors argument.
                this(null, 1, null);
            }

            public DominantColorsAnnotation(ColorInfo[] colors) {
                this.colors = colors;
            }

            public DominantColorsAnnotation(ColorInfo[] colors, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? null : colors);
            }

            public final ColorInfo[] getColors() {
                return this.colors;
            }
        }

        public ImageProperties() {
            // Mask 1 leaves dominantColors null, so a default instance carries no colour data at
            // all.
            this(null, 1, null);
        }

        public ImageProperties(DominantColorsAnnotation dominantColors) {
            this.dominantColors = dominantColors;
        }

        public ImageProperties(DominantColorsAnnotation dominantColors, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : dominantColors);
        }

        public final DominantColorsAnnotation getDominantColors() {
            return this.dominantColors;
        }
    }

    /**
     * One located object: an identifier, a language code, a name, a score and a bounding region.
     */
    @Keep
    public static final class LocalizedObjectAnnotation {
        private final BoundingPoly boundingPoly;
        private final String languageCode;
        private final String mid;
        private final String name;
        private final Float score;

        public LocalizedObjectAnnotation() {
            // Mask 31 sets all five bits, so every field is null.
            this(null, null, null, null, null, 31, null);
        }

        /**
         * Parameter order is mid, languageCode, name, score, boundingPoly, and the mask bits use
         * the same order.
         */
        public LocalizedObjectAnnotation(String mid, String languageCode, String name, Float score, BoundingPoly boundingPoly) {
            this.mid = mid;
            this.languageCode = languageCode;
            this.name = name;
            this.score = score;
            this.boundingPoly = boundingPoly;
        }

        public LocalizedObjectAnnotation(String mid, String languageCode, String name, Float score, BoundingPoly boundingPoly, int mask, DefaultConstructorMarker marker) {
            // Bit 16 selects null for boundingPoly. For example, mask 16 keeps the text fields and
            // the score but leaves no region.
            this((mask & 1) != 0 ? null : mid, (mask & 2) != 0 ? null : languageCode, (mask & 4) != 0 ? null : name, (mask & 8) != 0 ? null : score, (mask & 16) != 0 ? null : boundingPoly);
        }

        public final BoundingPoly getBoundingPoly() {
            return this.boundingPoly;
        }

        public final String getLanguageCode() {
            return this.languageCode;
        }

        public final String getMid() {
            return this.mid;
        }

        public final String getName() {
            return this.name;
        }

        public final Float getScore() {
            return this.score;
        }
    }

    /**
     * Five Likelihood ratings, each of which can be null on its own.
     */
    @Keep
    public static final class SafeSearchAnnotation {
        private final Likelihood adult;
        private final Likelihood medical;
        private final Likelihood racy;
        private final Likelihood spoof;
        private final Likelihood violence;

        public SafeSearchAnnotation() {
            // Mask 31 nulls all five ratings.
            this(null, null, null, null, null, 31, null);
        }

        /**
         * Order is adult, spoof, medical, violence, racy, which is not the alphabetical field
         * order. All five parameters share one type, so swapping two of them compiles silently,
         * and positional calls must follow exactly this order.
         */
        public SafeSearchAnnotation(Likelihood adult, Likelihood spoof, Likelihood medical, Likelihood violence, Likelihood racy) {
            this.adult = adult;
            this.spoof = spoof;
            this.medical = medical;
            this.violence = violence;
            this.racy = racy;
        }

        public SafeSearchAnnotation(Likelihood adult, Likelihood spoof, Likelihood medical, Likelihood violence, Likelihood racy, int mask, DefaultConstructorMarker marker) {
            // Bits: 1 adult, 2 spoof, 4 medical, 8 violence, 16 racy. For example, mask 24 nulls
            // violence and racy.
            this((mask & 1) != 0 ? null : adult, (mask & 2) != 0 ? null : spoof, (mask & 4) != 0 ? null : medical, (mask & 8) != 0 ? null : violence, (mask & 16) != 0 ? null : racy);
        }

        public final Likelihood getAdult() {
            return this.adult;
        }

        public final Likelihood getMedical() {
            return this.medical;
        }

        public final Likelihood getRacy() {
            return this.racy;
        }

        public final Likelihood getSpoof() {
            return this.spoof;
        }

        public final Likelihood getViolence() {
            return this.violence;
        }
    }

    /**
     * Web matches for an image: labels, entities, matching pages, and three image lists whose
     * element type is the WebImage class nested in WebPage.
     */
    @Keep
    public static final class WebDetection {
        private final WebLabel[] bestGuessLabels;
        /**
         * Uses the same WebImage element type as the per-page image lists in WebPage.
         */
        private final WebPage.WebImage[] fullMatchingImages;
        private final WebPage[] pagesWithMatchingImages;
        private final WebPage.WebImage[] partialMatchingImages;
        private final WebPage.WebImage[] visuallySimilarImages;
        private final WebEntity[] webEntities;

        /**
         * A label with its language code, both nullable.
         */
        @Keep
        public static final class WebLabel {
            private final String label;
            private final String languageCode;

            public WebLabel() {
                // Mask 3 nulls label and languageCode.
                this(null, null, 3, null);
            }

            public WebLabel(String label, String languageCode) {
                this.label = label;
                this.languageCode = languageCode;
            }

            public WebLabel(String label, String languageCode, int mask, DefaultConstructorMarker marker) {
                // Bit 0 nulls label and bit 1 nulls languageCode.
                this((mask & 1) != 0 ? null : label, (mask & 2) != 0 ? null : languageCode);
            }

            public final String getLabel() {
                return this.label;
            }

            public final String getLanguageCode() {
                return this.languageCode;
            }
        }

        /**
         * One page that contains matching images. It holds its own full and partial match lists of
         * WebImage, separate from the lists held directly in WebDetection.
         */
        @Keep
        public static final class WebPage {
            private final WebImage[] fullMatchingImages;
            private final String pageTitle;
            private final WebImage[] partialMatchingImages;
            private final Float score;
            private final String url;

            /**
             * A url with an optional score. WebDetection uses this type for its own image lists as
             * well.
             */
            @Keep
            public static final class WebImage {
                private final Float score;
                private final String url;

                public WebImage() {
                    // Mask 3 nulls both score and url.
                    this(null, null, 3, null);
                }

                public WebImage(Float score, String url) {
                    this.score = score;
                    this.url = url;
                }

                public WebImage(Float score, String url, int mask, DefaultConstructorMarker marker) {
                    // Bit 0 nulls score and bit 1 nulls url. Note that score comes first here,
                    // unlike WebPage, where url is the last parameter.
                    this((mask & 1) != 0 ? null : score, (mask & 2) != 0 ? null : url);
                }

                public final Float getScore() {
                    return this.score;
                }

                public final String getUrl() {
                    return this.url;
                }
            }

            public WebPage() {
                // Mask 31 nulls all five page fields.
                this(null, null, null, null, null, 31, null);
            }

            /**
             * Order is pageTitle, fullMatchingImages, score, partialMatchingImages, url. The two
             * image arrays share a type and sit in positions two and four, so swapping them
             * compiles silently.
             */
            public WebPage(String pageTitle, WebImage[] fullMatchingImages, Float score, WebImage[] partialMatchingImages, String url) {
                this.pageTitle = pageTitle;
                this.fullMatchingImages = fullMatchingImages;
                this.score = score;
                this.partialMatchingImages = partialMatchingImages;
                this.url = url;
            }

            public WebPage(String pageTitle, WebImage[] fullMatchingImages, Float score, WebImage[] partialMatchingImages, String url, int mask, DefaultConstructorMarker marker) {
                // Bits: 1 pageTitle, 2 fullMatchingImages, 4 score, 8 partialMatchingImages, 16
                // url.
                this((mask & 1) != 0 ? null : pageTitle, (mask & 2) != 0 ? null : fullMatchingImages, (mask & 4) != 0 ? null : score, (mask & 8) != 0 ? null : partialMatchingImages, (mask & 16) != 0 ? null : url);
            }

            public final WebImage[] getFullMatchingImages() {
                return this.fullMatchingImages;
            }

            public final String getPageTitle() {
                return this.pageTitle;
            }

            public final WebImage[] getPartialMatchingImages() {
                return this.partialMatchingImages;
            }

            public final Float getScore() {
                return this.score;
            }

            public final String getUrl() {
                return this.url;
            }
        }

        /**
         * A web entity made of an identifier, a description and a score.
         */
        @Keep
        public static final class WebEntity {
            private final String description;
            private final String entityId;
            private final Float score;

            public WebEntity() {
                // Mask 7 nulls entityId, description and score.
                this(null, null, null, 7, null);
            }

            public WebEntity(String entityId, String description, Float score) {
                this.entityId = entityId;
                this.description = description;
                this.score = score;
            }

            public WebEntity(String entityId, String description, Float score, int mask, DefaultConstructorMarker marker) {
                // Bits 1, 2 and 4 follow the parameter order entityId, description, score.
                this((mask & 1) != 0 ? null : entityId, (mask & 2) != 0 ? null : description, (mask & 4) != 0 ? null : score);
            }

            public final String getDescription() {
                return this.description;
            }

            public final String getEntityId() {
                return this.entityId;
            }

            public final Float getScore() {
                return this.score;
            }
        }

        public WebDetection() {
            // Mask 63 is 2^6 - 1, which nulls all six arrays.
            this(null, null, null, null, null, null, 63, null);
        }

        /**
         * Parameter order starts with pagesWithMatchingImages and places fullMatchingImages fifth.
         * Three of the parameters are WebImage arrays, so a mix-up among them still compiles.
         */
        public WebDetection(WebPage[] pagesWithMatchingImages, WebPage.WebImage[] partialMatchingImages, WebPage.WebImage[] visuallySimilarImages, WebLabel[] bestGuessLabels, WebPage.WebImage[] fullMatchingImages, WebEntity[] webEntities) {
            this.pagesWithMatchingImages = pagesWithMatchingImages;
            this.partialMatchingImages = partialMatchingImages;
            this.visuallySimilarImages = visuallySimilarImages;
            this.bestGuessLabels = bestGuessLabels;
            this.fullMatchingImages = fullMatchingImages;
            this.webEntities = webEntities;
        }

        public WebDetection(WebPage[] pagesWithMatchingImages, WebPage.WebImage[] partialMatchingImages, WebPage.WebImage[] visuallySimilarImages, WebLabel[] bestGuessLabels, WebPage.WebImage[] fullMatchingImages, WebEntity[] webEntities, int mask, DefaultConstructorMarker marker) {
            // Bit k selects null for the k-th parameter, counting from 0. For example, mask 18 (2
            // + 16) nulls the partial and full matching image lists and keeps the visually similar
            // ones.
            this((mask & 1) != 0 ? null : pagesWithMatchingImages,
                    (mask & 2) != 0 ? null : partialMatchingImages,
                    (mask & 4) != 0 ? null : visuallySimilarImages,
                    (mask & 8) != 0 ? null : bestGuessLabels,
                    (mask & 16) != 0 ? null : fullMatchingImages,
                    (mask & 32) != 0 ? null : webEntities);
        }

        public final WebLabel[] getBestGuessLabels() {
            return this.bestGuessLabels;
        }

        public final WebPage.WebImage[] getFullMatchingImages() {
            return this.fullMatchingImages;
        }

        public final WebPage[] getPagesWithMatchingImages() {
            return this.pagesWithMatchingImages;
        }

        public final WebPage.WebImage[] getPartialMatchingImages() {
            return this.partialMatchingImages;
        }

        public final WebPage.WebImage[] getVisuallySimilarImages() {
            return this.visuallySimilarImages;
        }

        public final WebEntity[] getWebEntities() {
            return this.webEntities;
        }
    }

    /**
     * One per-image result inside ResponseAnnotate. Each kind of result has its own field, and a
     * kind that was not supplied stays null.
     */
    @Keep
    public static final class Response {
        private final CropHintsAnnotation cropHintsAnnotation;
        private final FaceAnnotation[] faceAnnotations;
        private final ImageProperties imagePropertiesAnnotation;
        private final EntityAnnotation[] labelAnnotations;
        private final EntityAnnotation[] landmarkAnnotations;
        private final LocalizedObjectAnnotation[] localizedObjectAnnotations;
        private final EntityAnnotation[] logoAnnotations;
        private final SafeSearchAnnotation safeSearchAnnotation;
        private final EntityAnnotation[] textAnnotations;
        private final WebDetection webDetection;

        public Response() {
            // Mask 1023 is 2^10 - 1, which sets all ten bits, so every result field starts null.
            this(null, null, null, null, null, null, null, null, null, null, 1023, null);
        }

        /**
         * Four parameters share the EntityAnnotation[] type (logos, labels, landmarks, text), so
         * their order matters and a mix-up compiles silently.
         */
        public Response(FaceAnnotation[] faceAnnotations, EntityAnnotation[] logoAnnotations, EntityAnnotation[] labelAnnotations, EntityAnnotation[] landmarkAnnotations, EntityAnnotation[] textAnnotations, LocalizedObjectAnnotation[] localizedObjectAnnotations, ImageProperties imagePropertiesAnnotation, SafeSearchAnnotation safeSearchAnnotation, CropHintsAnnotation cropHintsAnnotation, WebDetection webDetection) {
            this.faceAnnotations = faceAnnotations;
            this.logoAnnotations = logoAnnotations;
            this.labelAnnotations = labelAnnotations;
            this.landmarkAnnotations = landmarkAnnotations;
            this.textAnnotations = textAnnotations;
            this.localizedObjectAnnotations = localizedObjectAnnotations;
            this.imagePropertiesAnnotation = imagePropertiesAnnotation;
            this.safeSearchAnnotation = safeSearchAnnotation;
            this.cropHintsAnnotation = cropHintsAnnotation;
            this.webDetection = webDetection;
        }

        public Response(FaceAnnotation[] faceAnnotations, EntityAnnotation[] logoAnnotations, EntityAnnotation[] labelAnnotations, EntityAnnotation[] landmarkAnnotations, EntityAnnotation[] textAnnotations, LocalizedObjectAnnotation[] localizedObjectAnnotations, ImageProperties imagePropertiesAnnotation, SafeSearchAnnotation safeSearchAnnotation, CropHintsAnnotation cropHintsAnnotation, WebDetection webDetection, int mask, DefaultConstructorMarker marker) {
            // Bits: 1 faces, 2 logos, 4 labels, 8 landmarks, 16 text, 32 localized objects, 64
            // image properties, 128 safe search, 256 crop hints, 512 web detection. For example,
            // mask 6 nulls logos and labels and keeps everything else.
            this((mask & 1) != 0 ? null : faceAnnotations,
                    (mask & 2) != 0 ? null : logoAnnotations,
                    (mask & 4) != 0 ? null : labelAnnotations,
                    (mask & 8) != 0 ? null : landmarkAnnotations,
                    (mask & 16) != 0 ? null : textAnnotations,
                    (mask & 32) != 0 ? null : localizedObjectAnnotations,
                    (mask & 64) != 0 ? null : imagePropertiesAnnotation,
                    (mask & 128) != 0 ? null : safeSearchAnnotation,
                    (mask & 256) != 0 ? null : cropHintsAnnotation,
                    (mask & 512) != 0 ? null : webDetection);
        }

        public final CropHintsAnnotation getCropHintsAnnotation() {
            return this.cropHintsAnnotation;
        }

        /**
         * Returns the stored array as is, which may be null when no faces were supplied.
         */
        public final FaceAnnotation[] getFaceAnnotations() {
            return this.faceAnnotations;
        }

        public final ImageProperties getImagePropertiesAnnotation() {
            return this.imagePropertiesAnnotation;
        }

        public final EntityAnnotation[] getLabelAnnotations() {
            return this.labelAnnotations;
        }

        public final EntityAnnotation[] getLandmarkAnnotations() {
            return this.landmarkAnnotations;
        }

        public final LocalizedObjectAnnotation[] getLocalizedObjectAnnotations() {
            return this.localizedObjectAnnotations;
        }

        /**
         * Same element type as the label, landmark and text getters, so the element type alone
         * cannot tell which kind of result a given array holds.
         */
        public final EntityAnnotation[] getLogoAnnotations() {
            return this.logoAnnotations;
        }

        /**
         * A single object rather than an array. It is null when no safe-search rating was
         * supplied.
         */
        public final SafeSearchAnnotation getSafeSearchAnnotation() {
            return this.safeSearchAnnotation;
        }

        /**
         * Holds text results as EntityAnnotation objects, so readers take the text from
         * getDescription, and that value may be null.
         */
        public final EntityAnnotation[] getTextAnnotations() {
            return this.textAnnotations;
        }

        /**
         * Null unless a WebDetection was passed in. The arrays inside it are nullable in turn, so
         * check each level.
         */
        public final WebDetection getWebDetection() {
            return this.webDetection;
        }
    }
}
