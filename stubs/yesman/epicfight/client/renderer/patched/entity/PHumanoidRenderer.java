// Stand-in for Epic Fight's PHumanoidRenderer.
package yesman.epicfight.client.renderer.patched.entity;

public class PHumanoidRenderer extends PatchedLivingEntityRenderer {
}
