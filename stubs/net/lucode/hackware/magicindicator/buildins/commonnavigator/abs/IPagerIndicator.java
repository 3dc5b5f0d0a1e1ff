// Stand-in for MagicIndicator (not served by any registry): the indicator a navigator draws behind
// its titles; if it is a View it is laid over the whole title strip and gets the page events.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
