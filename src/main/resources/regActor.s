init:
    end
