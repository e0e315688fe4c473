/*
 * Serializable record for one file: its server path, attachment id, type and subtype codes, an
 * occupancy key and an upload-success flag that starts false. Callers read and set the public
 * fields directly.
 */
package com.cydetia.view.other.model;

import java.io.Serializable;

public class FileBean implements Serializable
{

	private static final long	serialVersionUID			= 4974805824341881762L;

	/** 文件的业务类型（供新闻、活动使用） */
	public int					length;

	/** 文件的服务器地址 */
	public String				filePath;

	/** 该路径是否被业务 应用 */
	public String				occupyKey;
	
	/** 附件Id */
	public String				fileID;

	/** 文件类型（图片、语音、视频） */
	public Integer				fileType;

	/** 文件的子类型（如图片中的封面、主） */
	public Integer				subFileType;

	/** 文件是否上传成功（原图、封面、主图） */
	public boolean				isSuccess					= false;

	/** 文件的子类型 */
	public static final int		FILEBEAN_SUB_TYPE_IMAGE		= 1;
	public static final int		FILEBEAN_SUB_TYPE_COVER		= 2;

}
