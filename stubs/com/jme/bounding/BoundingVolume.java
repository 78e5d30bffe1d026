// Stands in for the engine's BoundingVolume, the common type of BoundingBox and BoundingSphere.
package com.jme.bounding;

public abstract class BoundingVolume {
}
