/*
 * Plain mutable holder for motion values: an angle starting at -90, a speed of 300, an amplitude
 * of 10, an offset and timers.
 */
package diet.loss.weight.screens;

class Posizione {
    public float contatore;
    public float tempoDaInversione;


    public Posizione() {
        tempoDaInversione = 0;
    }
    Float angolo = -90f;
    Float velocita = 300f;
    float senso = 0;
    float ampiezza = 10;
    float scostamento = 0;
}
