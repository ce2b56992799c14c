// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): the user's saved ad settings.
package com.elvovia.ad;

import com.elvovia.ad.internal.ad.Ad;

public class UserSettings {
    public Ad.SoundState soundState;
}
