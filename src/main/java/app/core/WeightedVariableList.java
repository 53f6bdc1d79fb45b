/*
 * Stores a row's sparse coefficients as a singly linked list threaded through three parallel
 * arrays: variableIds, weights and nextIndexes share slot numbers, head is the first slot, and a
 * nextIndexes value of -1 ends the list. Entries stay in ascending variable id order because
 * inserts link after the last node with a smaller id. put sets a coefficient, add accumulates one,
 * use substitutes another row into this one, and remove unlinks an entry; each of these keeps the
 * variable's usageCount and row membership in step with the list. Variables are looked up by id in
 * the pool's array.
 */
package app.core;

import java.util.Arrays;

public final class WeightedVariableList implements ArrayRow.VariableList {
    public final ArrayRow row;
    /**
     * Successor slot for each slot; -1 marks the end of the list.
     */
    public int[] nextIndexes;
    public int[] variableIds;
    public float[] weights;
    public int size = 0;
    /**
     * -1 means the list is empty; otherwise this is the slot of the entry with the smallest
     * variable id.
     */
    public int head = -1;
    /**
     * Until full, the highest slot handed out so far; once full, the most recently freed slot,
     * which the next insert tries first.
     */
    public int tail = -1;
    /**
     * Kept equal to the array length and doubled on growth.
     */
    public int capacity = 8;
    /**
     * Set once slots up to the array end have been used; from then on new entries go into freed
     * slots or force growth.
     */
    public boolean full = false;
    public final VariablePool pool;

    public WeightedVariableList(ArrayRow arrayRow, VariablePool variablePool) {
        this.variableIds = new int[this.capacity];
        this.nextIndexes = new int[this.capacity];
        this.weights = new float[this.capacity];
        this.row = arrayRow;
        this.pool = variablePool;
    }

    @Override
    public final boolean contains(SolverVariable solverVariable) {
        if (this.size == 0) {
            return false;
        }
        int i = this.head;
        // Both the -1 end marker and the size count bound the walk, a pattern every traversal here
        // repeats.
        for (int i2 = 0; i != -1 && i2 < this.size; i2++) {
            if (this.variableIds[i] == solverVariable.id) {
                return true;
            }
            i = this.nextIndexes[i];
        }
        return false;
    }

    @Override
    public final void clear() {
        int i = this.head;
        for (int i2 = 0; i != -1 && i2 < this.size; i2++) {
            // Variables are resolved by id through the pool's array, so every stored id must index
            // into it.
            SolverVariable solverVariable = ((SolverVariable[]) this.pool.variables)[this.variableIds[i]];
            if (solverVariable != null) {
                solverVariable.removeFromRow(this.row);
            }
            i = this.nextIndexes[i];
        }
        // Only the indexes are reset; array contents remain and are overwritten by later inserts.
        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.size = 0;
    }

    @Override
    public final float get(SolverVariable solverVariable) {
        int i = this.head;
        for (int i2 = 0; i != -1 && i2 < this.size; i2++) {
            if (this.variableIds[i] == solverVariable.id) {
                return this.weights[i];
            }
            i = this.nextIndexes[i];
        }
        // An absent variable reads as zero, as in a sparse row.
        return 0.0f;
    }

    @Override
    public final int getCurrentSize() {
        return this.size;
    }

    @Override
    public final float getVariableValue(int i) {
        // The index counts positions in list order, which is ascending id, not array slots; an
        // out-of-range index gives 0.
        int i2 = this.head;
        for (int i3 = 0; i2 != -1 && i3 < this.size; i3++) {
            if (i3 == i) {
                return this.weights[i2];
            }
            i2 = this.nextIndexes[i2];
        }
        return 0.0f;
    }

    @Override
    public final void put(SolverVariable solverVariable, float f) {
        // A zero coefficient means absence, so setting zero deletes the entry and detaches the
        // variable from this row.
        if (f == 0.0f) {
            remove(solverVariable, true);
            return;
        }
        // The first entry of an empty list always takes slot 0.
        if (this.head == -1) {
            this.head = 0;
            this.weights[this.head] = f;
            this.variableIds[this.head] = solverVariable.id;
            this.nextIndexes[this.head] = -1;
            solverVariable.usageCount++;
            solverVariable.addToRow(this.row);
            this.size++;
            if (this.full) {
                return;
            }
            // tail advances over the slot just used unless slots are being recycled.
            this.tail++;
            if (this.tail >= this.variableIds.length) {
                this.full = true;
                this.tail = this.variableIds.length - 1;
                return;
            }
            return;
        }
        int i = this.head;
        int i2 = -1;
        int i3 = 0;
        // An existing id is updated in place; otherwise i2 ends as the slot of the last entry with
        // a smaller id, the node to link after. Example: with ids 2 -> 5, inserting 9 leaves i2 at
        // the slot holding 5, while inserting 1 leaves i2 at -1.
        while (i != -1 && i3 < this.size) {
            if (this.variableIds[i] == solverVariable.id) {
                this.weights[i] = f;
                return;
            }
            if (this.variableIds[i] < solverVariable.id) {
                i2 = i;
            }
            i = this.nextIndexes[i];
            i3++;
        }
        // Reuse the last freed slot once the arrays have been filled, otherwise append after the tail
        int i4 = !this.full ? this.tail + 1 : (this.variableIds[this.tail] == -1 ? this.tail : this.variableIds.length);
        // If the preferred slot lies past the end but some slot is free, the first slot whose id
        // is -1 is taken.
        if (i4 >= this.variableIds.length && this.size < this.variableIds.length) {
            int i5 = 0;
            while (true) {
                if (i5 >= this.variableIds.length) {
                    break;
                }
                if (this.variableIds[i5] == -1) {
                    i4 = i5;
                    break;
                }
                i5++;
            }
        }
        i4 = i4 >= this.variableIds.length ? this.variableIds.length : i4;
        // With no free slot, every array doubles; copied slots keep their positions so links stay
        // valid, and tail becomes the old last slot. Example: 8 entries fill capacity 8, and the
        // ninth grows the arrays to 16 and lands in slot 8.
        if (i4 >= this.variableIds.length) {
            int length = this.variableIds.length;
            this.capacity *= 2;
            this.full = false;
            this.tail = length - 1;
            this.weights = Arrays.copyOf(this.weights, this.capacity);
            this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
            this.nextIndexes = Arrays.copyOf(this.nextIndexes, this.capacity);
        }
        this.variableIds[i4] = solverVariable.id;
        this.weights[i4] = f;
        // An i2 of -1 means the new id is the smallest, so the new entry becomes the head.
        if (i2 == -1) {
            this.nextIndexes[i4] = this.head;
            this.head = i4;
        } else {
            this.nextIndexes[i4] = this.nextIndexes[i2];
            this.nextIndexes[i2] = i4;
        }
        // Each stored entry counts once in the variable's usageCount and registers this row with
        // the variable.
        solverVariable.usageCount++;
        solverVariable.addToRow(this.row);
        this.size++;
        if (!this.full) {
            this.tail++;
        }
        // Occupying every slot switches the list to recycle mode.
        if (this.size >= this.variableIds.length) {
            this.full = true;
        }
        if (this.tail >= this.variableIds.length) {
            this.full = true;
            this.tail = this.variableIds.length - 1;
        }
    }

    @Override
    public final void invert() {
        int i = this.head;
        for (int i2 = 0; i != -1 && i2 < this.size; i2++) {
            // Negates every coefficient in place, so 3x - 2y becomes -3x + 2y.
            this.weights[i] *= -1.0f;
            i = this.nextIndexes[i];
        }
    }

    @Override
    public final void divideByAmount(float f) {
        int i = this.head;
        for (int i2 = 0; i != -1 && i2 < this.size; i2++) {
            // Scales the row by 1/f; no entry is added or removed, however small a result becomes.
            this.weights[i] /= f;
            i = this.nextIndexes[i];
        }
    }

    @Override
    public final float use(ArrayRow arrayRow, boolean z) {
        // Substitutes another row: reads this row's coefficient f for that row's variable, removes
        // the term, then adds f times each of the other row's terms through add. Example: if the
        // other row's variable is a and its list holds 2c, then 3a + b becomes b + 6c. Returns f,
        // which is 0 when the variable was absent.
        float f = get(arrayRow.variable);
        remove(arrayRow.variable, z);
        ArrayRow.VariableList variableList = arrayRow.variables;
        int currentSize = variableList.getCurrentSize();
        for (int i = 0; i < currentSize; i++) {
            SolverVariable variable = variableList.getVariable(i);
            add(variable, f * variableList.get(variable), z);
        }
        return f;
    }

    @Override
    public final void add(SolverVariable solverVariable, float f, boolean z) {
        // Increments smaller than 0.001 in magnitude are ignored entirely.
        if (f <= -0.001f || f >= 0.001f) {
            if (this.head == -1) {
                this.head = 0;
                this.weights[this.head] = f;
                this.variableIds[this.head] = solverVariable.id;
                this.nextIndexes[this.head] = -1;
                solverVariable.usageCount++;
                solverVariable.addToRow(this.row);
                this.size++;
                if (this.full) {
                    return;
                }
                this.tail++;
                if (this.tail >= this.variableIds.length) {
                    this.full = true;
                    this.tail = this.variableIds.length - 1;
                    return;
                }
                return;
            }
            int i = this.head;
            int i2 = -1;
            int i3 = 0;
            while (i != -1 && i3 < this.size) {
                if (this.variableIds[i] == solverVariable.id) {
                    float[] fArr = this.weights;
                    float f2 = fArr[i] + f;
                    // Sums landing within 0.001 of zero snap to zero and the entry is unlinked;
                    // for example, 0.5 plus -0.4995 gives 0.0005, which is dropped.
                    if (f2 > -0.001f && f2 < 0.001f) {
                        f2 = 0.0f;
                    }
                    this.weights[i] = f2;
                    if (f2 == 0.0f) {
                        if (i == this.head) {
                            this.head = this.nextIndexes[i];
                        } else {
                            this.nextIndexes[i2] = this.nextIndexes[i];
                        }
                        // z decides whether the variable is also told it no longer belongs to this
                        // row.
                        if (z) {
                            solverVariable.removeFromRow(this.row);
                        }
                        if (this.full) {
                            this.tail = i;
                        }
                        solverVariable.usageCount--;
                        this.size--;
                        return;
                    }
                    return;
                }
                if (this.variableIds[i] < solverVariable.id) {
                    i2 = i;
                }
                i = this.nextIndexes[i];
                i3++;
            }
            // Reuse the last freed slot once the arrays have been filled, otherwise append after the tail
            int i4 = !this.full ? this.tail + 1 : (this.variableIds[this.tail] == -1 ? this.tail : this.variableIds.length);
            if (i4 >= this.variableIds.length && this.size < this.variableIds.length) {
                int i5 = 0;
                while (true) {
                    if (i5 >= this.variableIds.length) {
                        break;
                    }
                    if (this.variableIds[i5] == -1) {
                        i4 = i5;
                        break;
                    }
                    i5++;
                }
            }
            i4 = i4 >= this.variableIds.length ? this.variableIds.length : i4;
            // The same doubling as in put, used when no slot is free.
            if (i4 >= this.variableIds.length) {
                int length = this.variableIds.length;
                this.capacity *= 2;
                this.full = false;
                this.tail = length - 1;
                this.weights = Arrays.copyOf(this.weights, this.capacity);
                this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                this.nextIndexes = Arrays.copyOf(this.nextIndexes, this.capacity);
            }
            this.variableIds[i4] = solverVariable.id;
            this.weights[i4] = f;
            if (i2 == -1) {
                this.nextIndexes[i4] = this.head;
                this.head = i4;
            } else {
                this.nextIndexes[i4] = this.nextIndexes[i2];
                this.nextIndexes[i2] = i4;
            }
            solverVariable.usageCount++;
            solverVariable.addToRow(this.row);
            this.size++;
            if (!this.full) {
                this.tail++;
            }
            if (this.tail >= this.variableIds.length) {
                this.full = true;
                this.tail = this.variableIds.length - 1;
            }
        }
    }

    @Override
    public final SolverVariable getVariable(int i) {
        // Walks from the head to position i in id order; returns null when i is past the end.
        int i2 = this.head;
        for (int i3 = 0; i2 != -1 && i3 < this.size; i3++) {
            if (i3 == i) {
                return ((SolverVariable[]) this.pool.variables)[this.variableIds[i2]];
            }
            i2 = this.nextIndexes[i2];
        }
        return null;
    }

    @Override
    public final String toString() {
        int i = this.head;
        // Builds one " -> weight : variable" piece per entry, in list order.
        String str = "";
        for (int i2 = 0; i != -1 && i2 < this.size; i2++) {
            str = (str + " -> ") + this.weights[i] + " : " + ((SolverVariable[]) this.pool.variables)[this.variableIds[i]];
            i = this.nextIndexes[i];
        }
        return str;
    }

    @Override
    public final float remove(SolverVariable solverVariable, boolean z) {
        // Returns the removed weight, or 0 when the list is empty or the variable is absent.
        if (this.head == -1) {
            return 0.0f;
        }
        int i = this.head;
        int i2 = -1;
        for (int i3 = 0; i != -1 && i3 < this.size; i3++) {
            if (this.variableIds[i] == solverVariable.id) {
                if (i == this.head) {
                    this.head = this.nextIndexes[i];
                } else {
                    this.nextIndexes[i2] = this.nextIndexes[i];
                }
                if (z) {
                    solverVariable.removeFromRow(this.row);
                }
                solverVariable.usageCount--;
                this.size--;
                // Marking the slot free with id -1 lets the slot scan in put and add find it, and
                // once full, tail points here so the next insert reuses it.
                this.variableIds[i] = -1;
                if (this.full) {
                    this.tail = i;
                }
                // weights[i] is left intact, so the old value is still readable here.
                return this.weights[i];
            }
            i2 = i;
            i = this.nextIndexes[i];
        }
        return 0.0f;
    }
}
