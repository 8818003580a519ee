/*
 * Turns progress inside one of several equal subtasks into an overall fraction; subtask 2 of 4 at
 * 5 of 10 gives 0.25 + 0.125 = 0.375.
 */
package de.lordarel.commons;

public class ProgressCalculator {
    public static double calculateProgress(int currentSubTask, int subTasks, int currentCount, int count) {
        double subTaskFactor = (double) 1 / (double) subTasks;
        double alreadyFinished = (currentSubTask - 1) * subTaskFactor;
        double currentSubTaskProgress = (double) currentCount / (double) count;
        return alreadyFinished + currentSubTaskProgress * subTaskFactor;
    }
}
