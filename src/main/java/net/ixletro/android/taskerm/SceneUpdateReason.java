package net.ixletro.android.taskerm;

/** Why a scene lays out its elements again. */
public enum SceneUpdateReason { OrientationChange }
