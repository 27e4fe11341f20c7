package cloudtypes;

import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.clouds.dropbox.DropboxCloud;
import com.jalnetor.commonslibrary.R;

public class DropboxCloudType extends CloudDescriptor {

	public DropboxCloudType() {
		super(0, DropboxCloud.class);
		iconRes = R.drawable.fbrowse_dropbox;
	}
}
