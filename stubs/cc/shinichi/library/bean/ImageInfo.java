// Stand-in for cc.shinichi.library.bean.ImageInfo (BigImageViewer library, not served): one image to preview.
package cc.shinichi.library.bean;

import java.util.Map;

/** An image to preview: its thumbnail and original url, and the request headers to load them with. */
public class ImageInfo {
    private String thumbnailUrl;
    private String originUrl;
    private Map<String, String> headerMap;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }
}
