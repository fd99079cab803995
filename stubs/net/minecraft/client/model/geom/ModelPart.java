// Stand-in for Minecraft's ModelPart: its pose fields and initial pose.
package net.minecraft.client.model.geom;

public final class ModelPart {

	public float f_104200_; // x
	public float f_104201_; // y
	public float f_104202_; // z
	public float f_104203_; // xRot
	public float f_104204_; // yRot
	public float f_104205_; // zRot
	public float f_233553_ = 1.0F; // xScale
	public float f_233554_ = 1.0F; // yScale
	public float f_233555_ = 1.0F; // zScale
	private final PartPose initialPose;

	public ModelPart(PartPose initialPose) {
		this.initialPose = initialPose;
		f_104200_ = initialPose.f_171405_;
		f_104201_ = initialPose.f_171406_;
		f_104202_ = initialPose.f_171407_;
		f_104203_ = initialPose.f_171408_;
		f_104204_ = initialPose.f_171409_;
		f_104205_ = initialPose.f_171410_;
	}

	/** getInitialPose */
	public PartPose m_233566_() {
		return initialPose;
	}

	@Override
	public String toString() {
		return String.format("at (%.2f %.2f %.2f) turned (%.2f %.2f %.2f)", f_104200_, f_104201_, f_104202_,
				f_104203_, f_104204_, f_104205_);
	}
}
