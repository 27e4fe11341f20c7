package cloudtypes;

import com.jalnetor.clouds.onedrive.config.OneDriveCloudInfo;
import com.jalnetor.commonslibrary.R;

public class OneDriveCloudType extends OneDriveCloudInfo {

	public OneDriveCloudType() {
		iconRes = R.drawable.fbrowse_onedrive;
	}
}
