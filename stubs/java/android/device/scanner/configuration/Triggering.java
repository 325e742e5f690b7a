// Stand-in for the handheld maker's scanner trigger modes (platform SDK of the DT50/DT51).
package android.device.scanner.configuration;

public enum Triggering {
    HOST, CONTINUOUS, PULSE
}
