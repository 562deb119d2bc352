package com.valbenix.businesscardmaker.handler;

import com.bumptech.glide.load.Key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide signature that ties cached images to the app version, so a new version loads them anew.
 */
public class SignatureKey implements Key {

    private final String version;

    public SignatureKey(String version) {
        this.version = version;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The version is the only input to the disk key. equals and hashCode use the same field,
        // so the memory and disk caches agree.
        messageDigest.update(version.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SignatureKey && version.equals(((SignatureKey) o).version);
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }
}
