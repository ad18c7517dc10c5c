// Stand-in for the embedding library's plugin listener, of which LiveChatBridge uses no member.
package io.flutter.plugin.editing;

public interface a_2 {
}
