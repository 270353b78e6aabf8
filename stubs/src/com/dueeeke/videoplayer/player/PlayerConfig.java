// Stand-in for the video player's PlayerConfig (com.dueeeke.videoplayer.player.PlayerConfig): the stand-in renders nothing, so the switches change nothing.
package com.dueeeke.videoplayer.player;

public class PlayerConfig {

    public static class Builder {

        public Builder setLooping() {
            return this;
        }

        public Builder enableCache() {
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig();
        }
    }
}
