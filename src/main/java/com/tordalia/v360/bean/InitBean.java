/*
 * Start-up settings held as plain strings, including file path, version, size, a force flag and
 * several URLs; numbers and flags arrive as text.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

public class InitBean extends BaseBean {
	
	public String filePath;
	public String version;
	
	public String hotrecommendUrl;
	public String iconUrlPrefix;
	public String recommendUrl;
	public String advertiseVideoUrl;
	public String termsUrl;
	public String purchaseUrl;
	public String appShare;
	public String isForce;
	public String modifyDes;
	public String fileSize;
}
