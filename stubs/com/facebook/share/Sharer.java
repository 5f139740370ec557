// Stand-in for the Facebook SDK's Sharer: the result type of a share (only the members this
// project calls).
package com.facebook.share;

public interface Sharer {

    final class Result {
        public Result() {
        }
    }
}
