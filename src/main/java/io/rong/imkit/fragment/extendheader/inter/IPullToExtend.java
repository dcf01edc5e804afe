/*
 * Contract for a container that exposes header and footer ExtendLayout instances and has separate
 * switches for pull to refresh and pull to load.
 */
package io.rong.imkit.fragment.extendheader.inter;

import io.rong.imkit.fragment.extendheader.ExtendLayout;

public interface IPullToExtend {
    public ExtendLayout getHeaderExtendLayout();

    public ExtendLayout getFooterExtendLayout();

    public boolean isPullRefreshEnabled();

    public boolean isPullLoadEnabled();

    public void setPullLoadEnabled(boolean pullLoadEnabled);

    public void setPullRefreshEnabled(boolean pullRefreshEnabled);

}
