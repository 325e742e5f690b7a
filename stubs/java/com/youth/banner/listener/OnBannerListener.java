package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.4.x's page tap listener (see com.youth.banner.Banner).
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
