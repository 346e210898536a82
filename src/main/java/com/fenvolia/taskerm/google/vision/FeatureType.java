/*
 * Lists the kinds of analysis a request can ask for; RequestAnnotate.Request.Feature pairs one of
 * them with a result limit.
 */
package com.fenvolia.taskerm.google.vision;

public enum FeatureType {
    TYPE_UNSPECIFIED,
    FACE_DETECTION,
    LANDMARK_DETECTION,
    LOGO_DETECTION,
    LABEL_DETECTION,
    TEXT_DETECTION,
    DOCUMENT_TEXT_DETECTION,
    SAFE_SEARCH_DETECTION,
    IMAGE_PROPERTIES,
    CROP_HINTS,
    WEB_DETECTION,
    OBJECT_LOCALIZATION
}
