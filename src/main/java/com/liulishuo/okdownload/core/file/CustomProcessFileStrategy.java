package com.liulishuo.okdownload.core.file;

/**
 * 项目自己的下载文件策略，安装在 OkDownload 单例上（见 CBApplication）；目前沿用 okdownload 默认行为。
 */
public class CustomProcessFileStrategy extends ProcessFileStrategy {
}
