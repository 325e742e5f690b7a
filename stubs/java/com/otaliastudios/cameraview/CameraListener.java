/*
 * Stand-in for CameraView 1.x (com.otaliastudios:cameraview 1.x is not served; 2.x has another API):
 * the listener of a CameraView, with the one callback the project uses.
 */
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    /** A picture was taken, as JPEG bytes. */
    public void onPictureTaken(byte[] jpeg) {
    }
}
