package bridge

import channel.ResultSink

/** Answers a pending platform-channel call through [result]. */
class ResultPoster(val result: ResultSink)
