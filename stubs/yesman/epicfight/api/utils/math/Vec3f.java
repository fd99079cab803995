// Stand-in for Epic Fight's Vec3f.
package yesman.epicfight.api.utils.math;

public class Vec3f {

	public final float x;
	public final float y;
	public final float z;

	public Vec3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
