package edu.renvedex.base;

/**
 * Shares iterations among cluster tasks: tasks are numbered 1 to iTotalTasks and take iterations in
 * turn, so task 1 owns iterations 1, iTotalTasks+1, 2*iTotalTasks+1 and so on.
 */
public class ClusterIterator {

	public int iTaskID;
	public int iTotalTasks;
	// Current iteration, 1 after the first call to next
	public int iIteration = 0;
	// True when this task owns the current iteration
	public boolean bInclude = false;

	public ClusterIterator(int iTaskID, int iTotalTasks) {
		this.iTaskID = iTaskID;
		this.iTotalTasks = iTotalTasks;
	}

	public void next() {
		iIteration++;
		// With 3 tasks, iteration 5 gives (5 - 1) % 3 = 1, so task 2 owns it; iTotalTasks of 0
		// throws ArithmeticException.
		bInclude = ((iIteration - 1) % iTotalTasks) == (iTaskID - 1);
	}
}
