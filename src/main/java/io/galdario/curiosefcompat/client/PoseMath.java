package io.galdario.curiosefcompat.client;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Converte entre os componentes de pose de uma {@code ModelPart} (posicao, rotacao, escala) e uma matriz.
 */
public final class PoseMath {

	public static final int X = 0;
	public static final int Y = 1;
	public static final int Z = 2;
	public static final int X_ROT = 3;
	public static final int Y_ROT = 4;
	public static final int Z_ROT = 5;
	public static final int X_SCALE = 6;
	public static final int Y_SCALE = 7;
	public static final int Z_SCALE = 8;
	public static final int POSE_SIZE = 9;

	private PoseMath() {
	}

	/**
	 * Move primeiro (posicao em 1/16 de bloco), depois gira em Z, Y e X e aplica a escala.
	 * Vai reescrever o {@code dest}.
	 */
	public static Matrix4f compose(float x, float y, float z, float xRot, float yRot, float zRot, float xScale, float yScale, float zScale, Matrix4f dest) {
		// Position is in model pixels, so dividing by 16 gives blocks, e.g. 8 becomes 0.5.
		return dest.translation(x / 16.0F, y / 16.0F, z / 16.0F)
				.rotate(new Quaternionf().rotationZYX(zRot, yRot, xRot))
				.scale(xScale, yScale, zScale);
	}

	/**
	 * Extrai da matriz a posicao, as rotacoes e a escala para {@code out}, nos indices acima.
	 */
	public static void decompose(Matrix4f m, float[] out) {
		// Scale per axis is the length of that basis column; rotation must be read after dividing
		// it out.
		float sx = (float) Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01() + m.m02() * m.m02());
		float sy = (float) Math.sqrt(m.m10() * m.m10() + m.m11() * m.m11() + m.m12() * m.m12());
		float sz = (float) Math.sqrt(m.m20() * m.m20() + m.m21() * m.m21() + m.m22() * m.m22());

		// Back to pixels, the inverse of compose, e.g. 0.5 becomes 8.
		out[X] = m.m30() * 16.0F;
		out[Y] = m.m31() * 16.0F;
		out[Z] = m.m32() * 16.0F;
		out[X_SCALE] = sx;
		out[Y_SCALE] = sy;
		out[Z_SCALE] = sz;

		if (sx < 1.0e-6F || sy < 1.0e-6F || sz < 1.0e-6F) {
			//Escala quase zero deixa a rotacao indefinida, entao ela fica zerada
			out[X_ROT] = out[Y_ROT] = out[Z_ROT] = 0.0F;
			return;
		}

		double cosY = Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01()) / sx;
		out[Y_ROT] = (float) Math.atan2(-m.m02() / sx, cosY);

		//Gimbal lock: Z fica zero e a rotacao restante vai toda para X
		if (cosY < 1.0e-4) {
			out[Z_ROT] = 0.0F;
			out[X_ROT] = (float) Math.atan2(-m.m21() / sz, m.m11() / sy);
		} else {
			out[X_ROT] = (float) Math.atan2(m.m12() / sy, m.m22() / sz);
			out[Z_ROT] = (float) Math.atan2(m.m01() / sx, m.m00() / sx);
		}
	}
}
