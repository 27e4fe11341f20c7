/*
 * Describes the GDrive cloud by handing the CloudDescriptor base the value 2 and the
 * com.jalnetor.clouds.gdrive.GDriveCloud class.
 */
package cloud.valvolor;

import com.jalnetor.clouds.entity.model.CloudDescriptor;

public class GDriveCloud extends CloudDescriptor {

	public GDriveCloud() {
		super(2, com.jalnetor.clouds.gdrive.GDriveCloud.class);
	}
}
