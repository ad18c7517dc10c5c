package resize;

import java.util.HashMap;
import java.util.Map;

import platform.ChannelResult;

/** Answers a resize call once the host has resized the view. */
public class ResizeCallback {
    private final ChannelResult result;

    public ResizeCallback(ChannelResult result, int kind) {
        this.result = result;
    }

    public void resized(double width, double height) {
        Map<String, Double> size = new HashMap<>();
        size.put("width", width);
        size.put("height", height);
        result.success(size);
    }
}
