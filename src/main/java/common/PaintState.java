package common;

/**
 * Drawing state of the photo editor (EditPicActivity): the editor keeps one and drops it when a
 * new colour is picked. It carries no data of its own.
 */
public class PaintState {
}
