package cloudtypes;

import com.jalnetor.clouds.boxcom.config.BoxComEntity;
import com.jalnetor.commonslibrary.R;

public class BoxCloudType extends BoxComEntity {

	public BoxCloudType() {
		iconRes = R.drawable.fbrowse_boxcom;
	}
}
