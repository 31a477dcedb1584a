package com.iqiyi.zy.modle;

import com.iqiyi.zy.Interface.IShareModel;

/**
 * One share from JS. Its one url is both the image (image share) and the page (web share). The
 * scene is not kept: each sender picks its own.
 */
public class ShareBean implements IShareModel
{
    private final String title;
    private final String content;
    private final String url;
    private final int drawableId;

    public ShareBean(String title, String content, String url, int drawableId, String scene)
    {
        this.title = title;
        this.content = content;
        this.url = url;
        this.drawableId = drawableId;
    }

    @Override
    public String getActionUrl()
    {
        return url;
    }

    @Override
    public String getImgUrl()
    {
        return url;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getContent()
    {
        return content;
    }

    @Override
    public int getDrawableId()
    {
        return drawableId;
    }
}
