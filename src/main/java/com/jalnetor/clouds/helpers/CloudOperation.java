package com.jalnetor.clouds.helpers;

public enum CloudOperation {
	LOGIN, DIR, DOWNLOAD, UPLOAD, IODELCREATE
}
