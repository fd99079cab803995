// Stand-in for Minecraft's HumanoidModel: its seven parts and crouching flag.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {

	public final ModelPart f_102808_; // head
	public final ModelPart f_102809_; // hat
	public final ModelPart f_102810_; // body
	public final ModelPart f_102811_; // rightArm
	public final ModelPart f_102812_; // leftArm
	public final ModelPart f_102813_; // rightLeg
	public final ModelPart f_102814_; // leftLeg
	public boolean f_102817_; // crouching

	/**
	 * Takes the seven parts directly, whereas Minecraft's constructor reads them from a root part
	 * by name.
	 */
	public HumanoidModel(ModelPart head, ModelPart hat, ModelPart body, ModelPart rightArm, ModelPart leftArm,
			ModelPart rightLeg, ModelPart leftLeg) {
		f_102808_ = head;
		f_102809_ = hat;
		f_102810_ = body;
		f_102811_ = rightArm;
		f_102812_ = leftArm;
		f_102813_ = rightLeg;
		f_102814_ = leftLeg;
	}

	@Override
	public String toString() {
		// Minecraft's HumanoidModel does not override toString.
		return "right arm " + f_102811_ + ", crouching " + f_102817_;
	}
}
