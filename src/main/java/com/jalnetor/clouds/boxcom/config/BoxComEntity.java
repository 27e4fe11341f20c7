/*
 * Descriptor that links Box.com to BoxComCloud; the protected constructor limits creation to
 * subclasses and this package.
 */
package com.jalnetor.clouds.boxcom.config;

import com.jalnetor.clouds.boxcom.BoxComCloud;
import com.jalnetor.clouds.entity.model.CloudDescriptor;

public class BoxComEntity extends CloudDescriptor {

	protected BoxComEntity() {
		super(1, BoxComCloud.class);
	}
}
