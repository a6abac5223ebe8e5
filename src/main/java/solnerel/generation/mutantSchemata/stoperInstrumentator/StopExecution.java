/*
 * Empty checked Throwable subtype that carries no state of its own beyond Throwable's.
 */
package solnerel.generation.mutantSchemata.stoperInstrumentator;

public class StopExecution extends Throwable {

}
