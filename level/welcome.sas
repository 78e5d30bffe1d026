<NEXT>
TEXT=Welcome.#Collect the access codes, then reach the exit.
DELAY=1
