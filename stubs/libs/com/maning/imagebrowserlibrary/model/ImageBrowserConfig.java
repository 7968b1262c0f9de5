// Stand-in for MNImageBrowser 1.3.x (not served by any registry): the viewer options the app sets
// (only their default values are used).
package com.maning.imagebrowserlibrary.model;

public class ImageBrowserConfig {

    public enum TransformType {
        Transform_Default
    }

    public enum IndicatorType {
        Indicator_Number
    }

    public enum ScreenOrientationType {
        Screenorientation_Default
    }
}
