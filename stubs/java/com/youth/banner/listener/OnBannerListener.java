// Replacement for the 1.4-style com.youth.banner OnBannerListener (not served with this API).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
