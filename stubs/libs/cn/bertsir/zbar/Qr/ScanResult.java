// Stand-in for zBarLibary 1.4.x (not served by any registry): the text read by a scan.
package cn.bertsir.zbar.Qr;

public class ScanResult {

    private final String content;

    public ScanResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
