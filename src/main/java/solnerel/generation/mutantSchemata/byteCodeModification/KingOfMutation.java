package solnerel.generation.mutantSchemata.byteCodeModification;

/**
 * Tipo de mutación:
 * Insert - sobre una instrucción no se aplica mutación pero se inserta código delante de ella.
 * Replace - sobre una instrucción se sustituye
 *
 */
public enum KingOfMutation {
	/**
	 * Chooses which MutationsTable map a Mutation is stored in.
	 */
	Insert, Replace
}
