/*
 * An empty HLS track metadata type with no fields or methods.
 */
package hls;

public class TrackMetadata {
}
