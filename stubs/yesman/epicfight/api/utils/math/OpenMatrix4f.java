// Stand-in for Epic Fight's OpenMatrix4f, kept as a JOML matrix.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;

public class OpenMatrix4f extends Matrix4f {

	public static Matrix4f exportToMojangMatrix(OpenMatrix4f matrix, Matrix4f dest) {
		return dest.set(matrix);
	}

	public static Matrix4f exportToMojangMatrix(OpenMatrix4f matrix) {
		return new Matrix4f(matrix);
	}
}
