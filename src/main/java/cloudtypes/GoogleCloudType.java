package cloudtypes;

import cloud.valvolor.GDriveCloud;
import com.jalnetor.commonslibrary.R;

public class GoogleCloudType extends GDriveCloud {

	public GoogleCloudType() {
		iconRes = R.drawable.fbrowse_gdrive;
	}
}
