/*
 * Package-private enum of two states, SLEEPING and AIMING, with no behaviour.
 */
package velretia.octree;

enum EnemyState
{
	SLEEPING,
	AIMING
}
