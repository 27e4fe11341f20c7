package cloudtypes;

import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.utils.ResourceUtils;

/**
 * The device's own storage, listed by the file list (NEW_CLOUD_ID).
 */
public class FirstCloudType extends CloudDescriptor {

	public FirstCloudType() {
		super(-1, null);
		iconRes = R.drawable.fbrowse_sdcard;
		cloudName = ResourceUtils.getString(R.string.fbrowse_sdcard);
	}
}
