package cloudtypes;

import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.utils.ResourceUtils;

/**
 * Files picked through the system's document picker (EXTERNAL_CLOUD_ID).
 */
public class SdkCloudType extends CloudDescriptor {

	public SdkCloudType() {
		super(-3, null);
		iconRes = R.drawable.fbrowse_select_root;
		cloudName = ResourceUtils.getString(R.string.fbrowse_open_from);
	}
}
